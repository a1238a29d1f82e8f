package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.MenuListView
import o.d.a.h0.m_2

/**
 * Binding factory creating a MenuListView on the owner's activity.
 */
class MenuListViewFactory(private val owner: ActivityProviders) : Function1<m_2<*>, MenuListView> {

    override fun invoke(ctx: m_2<*>): MenuListView {
        // Each call builds a new view instance.
        return MenuListView(owner.activity)
    }
}
