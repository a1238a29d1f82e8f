package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.common.dialog.RemindContinueDialog
import o.d.a.h0.m_2

class ContinueDialogFactory(private val outer: SingleCustomActivity.DialogFactories) : (m_2<*>) -> RemindContinueDialog {

    /**
     * Each call returns a new RemindContinueDialog bound to the outer activity. cxt is ignored.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") cxt: m_2<*>): RemindContinueDialog {
        return RemindContinueDialog(outer.activity)
    }
}
