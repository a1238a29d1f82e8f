package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.common.dialog.RemindSkipDialog

import o.d.a.h0.m_2

/**
 * ctx is ignored. Each call builds a new RemindSkipDialog bound to providers.activity.
 */
class RemindSkipDialogFactory(private val providers: CookingCustomActivity.Providers) : (m_2<out Any>) -> RemindSkipDialog {
    override fun invoke(ctx: m_2<out Any>): RemindSkipDialog {
        return RemindSkipDialog(providers.activity)
    }
}
