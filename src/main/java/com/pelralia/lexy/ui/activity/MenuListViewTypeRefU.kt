package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.MenuListView
import o.d.a.b0

/**
 * Type token for MenuListView; duplicate token for a separate binding.
 */
class MenuListViewTypeRefU : b0<MenuListView>()
