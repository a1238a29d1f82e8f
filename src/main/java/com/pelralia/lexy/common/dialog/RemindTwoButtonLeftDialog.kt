/*
 * Works like RemindTwoButtonDialog with a left-aligned layout, but it has no cancel listener of
 * its own, so cancel reaches only the base class listener. Sure dismisses the dialog, then calls
 * the yes listener and then the base sure listener.
 */
package com.pelralia.lexy.common.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.pelralia.lexy.R
import kotlinx.android.synthetic.main.dialog_remind_two_button_left.*

/**
 * Two-button confirmation whose message is left-aligned (long texts such as update notes).
 */
class RemindTwoButtonLeftDialog(
    context: Context,
    private var msg: String = "",
    private var title: String = "",
) : BaseCustomDialog(context) {
    private var sureText: String = ""
    private var cancelText: String = ""
    private var yesListener: onDialogButtonClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_remind_two_button_left)
        sureTv.setOnClickListener {
            dismiss()
            yesListener?.onYesButtonClick()
            buttonClickListener?.onSure()
        }
        cancelTv.setOnClickListener {
            // The listener runs first, then cancel(), which dismisses the dialog and fires any
            // platform cancel listener.
            buttonClickListener?.onCancel()
            cancel()
        }
        refresh()
    }

    private fun refresh() {
        // Skipped until onCreate has set the layout; onCreate calls it once the views exist.
        if (msgTv == null) return
        titleTv.text = title
        titleTv.visibility = if (title.isNotEmpty()) View.VISIBLE else View.GONE
        msgTv.text = msg
        if (sureText.isNotEmpty()) {
            sureTv.text = sureText
        }
        if (cancelText.isNotEmpty()) {
            cancelTv.text = cancelText
        }
    }

    fun setSure(text: String) {
        sureText = text
        if (isShowing) refresh()
    }

    fun setCancel(text: String) {
        cancelText = text
        if (isShowing) refresh()
    }

    // Overloads rather than overrides the base setter. This one stores a yes-only listener and the
    // base one stores the sure/cancel pair, and both are called on sure.
    fun setOnDialogButtonClickListener(listener: onDialogButtonClickListener) {
        yesListener = listener
    }

    override fun show() {
        super.show()
        refresh()
    }

    fun interface onDialogButtonClickListener {
        fun onYesButtonClick()
    }
}
