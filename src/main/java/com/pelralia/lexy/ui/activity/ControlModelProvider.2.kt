package com.pelralia.lexy.ui.activity

import androidx.lifecycle.ViewModelProviders
import com.pelralia.lexy.mvp.model.ControlModel
import o.d.a.h0.m_2

/**
 * Binding factory for ControlModel scoped to the owner's activity.
 */
class ControlModelProvider(private val owner: ActivityProviders) : Function1<m_2<*>, ControlModel> {

    override fun invoke(ctx: m_2<*>): ControlModel {
        // Same activity yields the same ControlModel instance across calls.
        return ViewModelProviders.of(owner.activity).get(ControlModel::class.java)
    }
}
