package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.MenuListView

import o.d.a.b0

/**
 * Empty subclass with MenuListView as the type argument. Only the type argument matters.
 */
class MenuListViewType : b0<MenuListView>() {

}
