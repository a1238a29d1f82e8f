/*
 * A third Kodein type token for the MenuListView type.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.MenuListView
import org.kodein.di.TypeReference

class MenuListViewTypeRefU : TypeReference<MenuListView>()
