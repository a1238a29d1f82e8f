package com.pelralia.lexy.ui.activity

import app.presenter.CookerPresenter2
import o.d.a.h0.m_2

/**
 * Binding factory creating a CookerPresenter2 tied to the owner's activity.
 */
class ActivityHelperFactory(private val owner: CookingCustomActivity.Providers) : Function1<m_2<*>, CookerPresenter2> {

    override fun invoke(ctx: m_2<*>): CookerPresenter2 {
        // Each call builds a new presenter instance.
        return CookerPresenter2(owner.activity)
    }
}
