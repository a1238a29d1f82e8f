package com.pelralia.lexy.ui.activity

import androidx.lifecycle.ViewModelProviders
import com.pelralia.lexy.mvp.model.ChildStepModel
import o.d.a.h0.m_2

/**
 * Binding factory for ChildStepModel scoped to the owner's activity.
 */
class ChildStepModelProvider(private val owner: ActivityProviders) : Function1<m_2<*>, ChildStepModel> {

    override fun invoke(ctx: m_2<*>): ChildStepModel {
        // Same activity yields the same ChildStepModel instance across calls.
        return ViewModelProviders.of(owner.activity).get(ChildStepModel::class.java)
    }
}
