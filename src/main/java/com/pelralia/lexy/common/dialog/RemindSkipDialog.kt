/*
 * A non-cancelable reminder whose message and skip-button text can be replaced, while empty values
 * keep the layout's own text. The skip button dismisses and then calls the listener; the close
 * icon only dismisses.
 */
package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.lexy.R

class RemindSkipDialog(
    var mContext: Context,
) : Dialog(mContext, R.style.MyDialog) {
    var listener: (()-> Unit)? = null
    private var msg: String = ""
    private var buttonText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_remind_skip)
        this.setCancelable(false)

        findViewById<TextView>(R.id.skipBt).setOnClickListener {
            // The dialog is dismissed before the listener runs, so the listener never sees it
            // still showing.
            dismiss()
            listener?.invoke()
        }
        findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            dismiss()
        }
        // The overrides are applied here for the first show and again in show, so setters called
        // between later shows still take effect.
        if (msg.isNotEmpty()){
            findViewById<TextView>(R.id.msgTv).text = msg
        }
        if (buttonText.isNotEmpty()){
            findViewById<TextView>(R.id.skipBt).text = buttonText
        }
    }

    fun setButton(btn: String){
        buttonText = btn
    }

    fun setListenr(listener: (()-> Unit)) {
        this.listener = listener
    }

    fun setMsgText(text: String){
        msg = text
    }

    override fun show() {
        super.show()
        if (msg.isNotEmpty()){
            findViewById<TextView>(R.id.msgTv).text = msg
        }
        if (buttonText.isNotEmpty()){
            findViewById<TextView>(R.id.skipBt).text = buttonText
        }
    }


}
