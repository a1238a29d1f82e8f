/*
 * Kodein type token that keeps MenuListView's type at runtime for bindings.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.MenuListView

import org.kodein.di.TypeReference

class MenuListViewType : TypeReference<MenuListView>() {

}
