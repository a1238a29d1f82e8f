package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.MenuListView

import o.d.a.h0.m_2

/**
 * ctx is ignored. Every call creates a new MenuListView on providers.activity.
 */
class MenuListViewFactory(private val providers: CookingCustomActivity.Providers) : (m_2<out Any>) -> MenuListView {
    override fun invoke(ctx: m_2<out Any>): MenuListView {
        // Each call builds a new view instance.
        return MenuListView(providers.activity)
    }
}
