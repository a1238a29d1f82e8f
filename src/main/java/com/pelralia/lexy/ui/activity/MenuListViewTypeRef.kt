package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.MenuListView
import o.d.a.b0

/**
 * Type token for MenuListView, keeping the generic type for binding lookups.
 */
class MenuListViewTypeRef : b0<MenuListView>()
