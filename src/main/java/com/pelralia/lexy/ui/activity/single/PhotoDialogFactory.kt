package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.common.dialog.RemindPhotoDialog
import o.d.a.h0.m_2

class PhotoDialogFactory(private val outer: SingleCustomActivity.DialogFactories) : (m_2<*>) -> RemindPhotoDialog {

        /**
         * Each call returns a new RemindPhotoDialog bound to the outer activity. cxt is ignored.
         */
        override fun invoke(@Suppress("UNUSED_PARAMETER") cxt: m_2<*>): RemindPhotoDialog {
                return RemindPhotoDialog(outer.activity)
        }
}
