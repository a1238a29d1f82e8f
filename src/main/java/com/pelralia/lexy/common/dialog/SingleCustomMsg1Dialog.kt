package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.pelralia.lexy.R

/**
 * Step notice (complete, end, pause) of the single-device custom cooking screen: a message and a
 * sure button that closes it.
 */
class SingleCustomMsg1Dialog(
    var mContext: Context,
) : Dialog(mContext, R.style.MyDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_single_custom_msg1)
        findViewById<TextView>(R.id.sureTv).setOnClickListener {
            dismiss()
        }
    }
}
