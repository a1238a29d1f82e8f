package com.pelralia.lexy.ui.activity

import androidx.lifecycle.ViewModelProviders

import com.pelralia.lexy.mvp.model.DeviceStautsModel

import o.d.a.h0.m_2

/**
 * ctx is ignored. The model is activity-scoped, so callers in the same activity share one
 * DeviceStautsModel instance.
 */
class DeviceStatusModelProvider(private val providers: CookingCustomActivity.Providers) : (m_2<out Any>) -> DeviceStautsModel {
    override fun invoke(ctx: m_2<out Any>): DeviceStautsModel {
        // ViewModelProviders returns the same instance for the activity on every call, so all
        // injections share state.
        return ViewModelProviders.of(providers.activity).get(DeviceStautsModel::class.java)
    }
}
