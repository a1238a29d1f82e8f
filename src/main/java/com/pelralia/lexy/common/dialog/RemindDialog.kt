/*
 * Shows a message, an optional title and one sure button that dismisses the dialog and then calls
 * the optional click listener. Text can be changed before or while the dialog is shown. The
 * setters store it and refresh the views only while showing, and onCreate and show() both apply
 * the stored values.
 */
package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import com.pelralia.lexy.R
import kotlinx.android.synthetic.main.dialog_remind.*

/**
 * One-button reminder: a message, an optional title and a sure button that closes it.
 */
class RemindDialog(
    var mContext: Context,
    private var msg: String,
    private val title: String = "",
    private val showTitle: Boolean = false,
) : Dialog(mContext, R.style.MyDialog) {
    private var sureText: String = ""
    private var mClickListener: OnButtonClickListener? = null

    // Loads the message from a string resource, and the title stays empty and hidden.
    constructor(context: Context, @StringRes msgId: Int) : this(context, context.getString(msgId))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_remind)
        sureTv.setOnClickListener {
            dismiss()
            mClickListener?.onButtonClick()
        }
        refresh()
    }

    private fun refresh() {
        // Before onCreate has set the layout, the kotlinx synthetic lookup finds no view, so
        // refresh does nothing and onCreate applies the values later.
        if (msgTv == null) return
        titleTv.text = title
        titleTv.visibility = if (showTitle && title.isNotEmpty()) View.VISIBLE else View.GONE
        msgTv.text = msg
        if (sureText.isNotEmpty()) {
            sureTv.text = sureText
        }
    }

    fun setMessage(message: String) {
        msg = message
        if (isShowing) refresh()
    }

    fun setSure(text: String) {
        sureText = text
        if (isShowing) refresh()
    }

    fun setmClickListener(listener: OnButtonClickListener) {
        mClickListener = listener
    }

    override fun show() {
        super.show()
        refresh()
    }

    fun interface OnButtonClickListener {
        fun onButtonClick()
    }
}
