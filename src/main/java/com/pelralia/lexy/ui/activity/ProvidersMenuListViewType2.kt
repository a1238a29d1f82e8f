/*
 * Another Kodein type token class that names the MenuListView type.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.MenuListView

import org.kodein.di.TypeReference

class ProvidersMenuListViewType2 : TypeReference<MenuListView>() {

}
