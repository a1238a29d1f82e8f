package com.pelralia.lexy.ui.activity

import app.presenter.CookerPresenter2

import o.d.a.h0.m_2

/**
 * ctx is ignored. Each call creates a new CookerPresenter2 for providers.activity.
 */
class CustomDialogFactory(private val providers: CookingCustomActivity.Providers) : (m_2<out Any>) -> CookerPresenter2 {
    override fun invoke(ctx: m_2<out Any>): CookerPresenter2 {
        return CookerPresenter2(providers.activity)
    }
}
