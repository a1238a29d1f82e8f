package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.MenuListView

import o.d.a.b0

/**
 * MenuListView type subclass used on the Providers side. The body is empty.
 */
class ProvidersMenuListViewType : b0<MenuListView>() {

}
