package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import o.d.a.h0.m_2

class TwoButtonDialogFactory(private val outer: SingleCustomActivity.DialogFactories) : (m_2<*>) -> RemindTwoButtonDialog {

    /**
     * Each call builds a new dialog with the finish_custom text and an empty second string. cxt is
     * ignored.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") cxt: m_2<*>): RemindTwoButtonDialog {
        return RemindTwoButtonDialog(outer.activity, outer.activity.getString(R.string.finish_custom), "")
    }
}
