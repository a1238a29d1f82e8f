package com.pelralia.lexy.ui.activity.single

import app.device.presenter.CustomCookPresenter
import o.d.a.h0.m_2

class CustomDialogFactory(private val outer: SingleCustomActivity.DialogFactories) : (m_2<*>) -> CustomCookPresenter {

    /**
     * Each call creates a new CustomCookPresenter for the outer activity. cxt is ignored.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") cxt: m_2<*>): CustomCookPresenter {
        return CustomCookPresenter(outer.activity)
    }
}
