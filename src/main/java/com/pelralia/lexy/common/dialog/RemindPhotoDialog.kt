/*
 * Shows the picture reminder layout, which back and outside taps cannot cancel, so the close icon
 * is the only way out.
 */
package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.pelralia.lexy.R

class RemindPhotoDialog(
    var mContext: Context,
) : Dialog(mContext, R.style.MyDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_remind_pic)
        findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            dismiss()
        }
        this.setCancelable(false)

    }

}
