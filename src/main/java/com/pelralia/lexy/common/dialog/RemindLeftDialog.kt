/*
 * Works like RemindDialog with a different layout. One sure button dismisses the dialog and then
 * calls the optional listener. Stored texts are applied in onCreate, in show() and by setSure
 * while showing. The message is fixed at construction.
 */
package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.pelralia.lexy.R
import kotlinx.android.synthetic.main.dialog_remind_left.*

/**
 * One-button reminder whose message is left-aligned (long texts such as update notes).
 */
class RemindLeftDialog(
    var mContext: Context,
    private var msg: String,
    private val title: String = "",
    private val showTitle: Boolean = false,
) : Dialog(mContext, R.style.MyDialog) {
    private var sureText: String = ""
    private var mClickListener: OnButtonClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_remind_left)
        sureTv.setOnClickListener {
            dismiss()
            mClickListener?.onButtonClick()
        }
        refresh()
    }

    private fun refresh() {
        // Returns until onCreate has set the layout, because the views are looked up in it;
        // onCreate then calls refresh itself.
        if (msgTv == null) return
        titleTv.text = title
        titleTv.visibility = if (showTitle && title.isNotEmpty()) View.VISIBLE else View.GONE
        msgTv.text = msg
        // An empty sure text keeps the label from the layout.
        if (sureText.isNotEmpty()) {
            sureTv.text = sureText
        }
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
