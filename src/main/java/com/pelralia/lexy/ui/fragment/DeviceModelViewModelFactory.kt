package com.pelralia.lexy.ui.fragment

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.pelralia.lexy.mvp.model.DeviceControlModel
import o.d.a.h0.m_2

class DeviceModelViewModelFactory(
    private val activity: FragmentActivity
) : (m_2<*>) -> DeviceControlModel {
    /**
     * Scoped to the activity, so repeated calls return the same instance while it lives.
     */
    override fun invoke(p1: m_2<*>): DeviceControlModel {
        return ViewModelProviders.of(activity).get(DeviceControlModel::class.java)
    }
}
