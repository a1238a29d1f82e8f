/*
 * Gives the two-button dialogs one shared, optional sure/cancel listener that subclasses call from
 * their own button handlers; it stays null until set, so callers use a null-safe call.
 */
package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.content.Context
import com.pelralia.lexy.R

/**
 * Base of the two-button dialogs: holds the sure/cancel listener that the subclasses call.
 */
open class BaseCustomDialog(var mContext: Context) : Dialog(mContext, R.style.MyDialog) {

    protected var buttonClickListener: OnDialogButtonClickListener? = null

    fun setOnDialogButtonClickListener(listener: OnDialogButtonClickListener) {
        this.buttonClickListener = listener
    }

    interface OnDialogButtonClickListener {
        fun onSure()
        fun onCancel()
    }
}
