/*
 * A confirmation dialog with a message, an optional title and sure and cancel buttons. Each button
 * feeds two listener slots: this class's own yes or cancel interface, and the base class's
 * sure/cancel listener. Texts given to the setters are stored and shown in onCreate, in show(), or
 * at once when the dialog is already showing.
 */
package com.pelralia.lexy.common.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.pelralia.lexy.R
import kotlinx.android.synthetic.main.dialog_remind_two_button.*

/**
 * Two-button confirmation: a message, an optional title, a sure and a cancel button.
 * Sure calls [onDialogButtonClickListener] and the base sure listener; cancel calls
 * [OnDialogClickListener] and the base cancel listener, then cancels the dialog.
 */
class RemindTwoButtonDialog(
    context: Context,
    private var msg: String = "",
    private var title: String = "",
) : BaseCustomDialog(context) {
    private var sureText: String = ""
    private var cancelText: String = ""
    private var yesListener: onDialogButtonClickListener? = null
    private var cancelListener: OnDialogClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_remind_two_button)
        // Sure dismisses first, then calls the yes listener before the base listener; either may
        // be unset.
        sureTv.setOnClickListener {
            dismiss()
            yesListener?.onYesButtonClick()
            buttonClickListener?.onSure()
        }
        // Cancel calls both listeners before cancel(), which closes the dialog and also fires any
        // DialogInterface cancel listener registered on it.
        cancelTv.setOnClickListener {
            cancelListener?.onCancelClick()
            buttonClickListener?.onCancel()
            cancel()
        }
        refresh()
    }

    private fun refresh() {
        if (msgTv == null) return
        titleTv.text = title
        // Unlike RemindDialog there is no showTitle flag, so any non-empty title is shown.
        titleTv.visibility = if (title.isNotEmpty()) View.VISIBLE else View.GONE
        msgTv.text = msg
        if (sureText.isNotEmpty()) {
            sureTv.text = sureText
        }
        if (cancelText.isNotEmpty()) {
            cancelTv.text = cancelText
        }
    }

    fun setMessage(message: String) {
        msg = message
        if (isShowing) refresh()
    }

    fun setTitleMsg(titleMsg: String) {
        title = titleMsg
        if (isShowing) refresh()
    }

    fun setSure(text: String) {
        sureText = text
        if (isShowing) refresh()
    }

    fun setCancel(text: String) {
        cancelText = text
        if (isShowing) refresh()
    }

    fun setOnDialogButtonClickListener(listener: onDialogButtonClickListener) {
        yesListener = listener
    }

    // This overloads Dialog.setOnCancelListener with a different parameter type and leaves the
    // platform cancel listener untouched.
    fun setOnCancelListener(listener: OnDialogClickListener) {
        cancelListener = listener
    }

    override fun show() {
        super.show()
        refresh()
    }

    fun interface onDialogButtonClickListener {
        fun onYesButtonClick()
    }

    interface OnDialogClickListener {
        fun onCancelClick()
    }
}
