package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.MenuListView

import o.d.a.b0

/**
 * Second MenuListView type subclass on the Providers side. The body is empty.
 */
class ProvidersMenuListViewType2 : b0<MenuListView>() {

}
