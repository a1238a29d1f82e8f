/*
 * The content is fixed by the layout and no text is set from code. The sure button just dismisses
 * the dialog, and no listener is offered to learn about the press.
 */
package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.pelralia.lexy.R
import kotlinx.android.synthetic.main.dialog_single_custom_msg1.*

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
        sureTv.setOnClickListener {
            dismiss()
        }
    }
}
