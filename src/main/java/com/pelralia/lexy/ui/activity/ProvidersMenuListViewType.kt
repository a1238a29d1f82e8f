/*
 * Kodein type token class that names the MenuListView type for bindings.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.MenuListView

import org.kodein.di.TypeReference

class ProvidersMenuListViewType : TypeReference<MenuListView>() {

}
