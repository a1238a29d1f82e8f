package com.pelralia.lexy.ui.fragment

import androidx.fragment.app.FragmentActivity
import app.presenter.DevicePresenter
import o.d.a.h0.m_2

class PresenterFactory(
    private val activity: FragmentActivity
) : (m_2<*>) -> DevicePresenter {
    /**
     * Each call creates a new presenter tied to the activity.
     */
    override fun invoke(p1: m_2<*>): DevicePresenter {
        return DevicePresenter(activity)
    }
}
