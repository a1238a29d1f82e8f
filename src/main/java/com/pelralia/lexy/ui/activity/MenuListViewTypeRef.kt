/*
 * Kodein type token that keeps the MenuListView type at runtime.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.MenuListView
import org.kodein.di.TypeReference

class MenuListViewTypeRef : TypeReference<MenuListView>()
