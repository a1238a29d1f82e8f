package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.NoButtonDialog
import o.d.a.h0.m_2

class CustomFinishDialogFactory(private val outer: SingleCustomActivity.DialogFactories) : (m_2<*>) -> NoButtonDialog {

    /**
     * Each call builds a new dialog with the custom_finish text and the flag false. cxt is
     * ignored.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") cxt: m_2<*>): NoButtonDialog {
        return NoButtonDialog(outer.activity, outer.activity.getString(R.string.custom_finish), false)
    }
}
