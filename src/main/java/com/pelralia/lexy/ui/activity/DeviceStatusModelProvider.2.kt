package com.pelralia.lexy.ui.activity

import androidx.lifecycle.ViewModelProviders
import com.pelralia.lexy.mvp.model.DeviceStautsModel
import o.d.a.h0.m_2

/**
 * Binding factory for DeviceStautsModel scoped to the owner's activity.
 */
class DeviceStatusModelProvider(private val owner: ActivityProviders) : Function1<m_2<*>, DeviceStautsModel> {

    override fun invoke(ctx: m_2<*>): DeviceStautsModel {
        // ViewModelProviders returns the same instance for the activity on every call, so all
        // injections share state.
        return ViewModelProviders.of(owner.activity).get(DeviceStautsModel::class.java)
    }
}
