/*
 * Shows a message with no buttons, optionally with a ten-second countdown that closes it. onCreate
 * fixes the text from setMessage's value, or else the constructor's msg, so setMessage only counts
 * before the first show. show starts the countdown when timer is set, and setSuccess(true) ends it
 * early.
 */
package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.LinearLayout
import android.widget.TextView
import com.pelralia.lexy.R
import app.util.UiUtils

class NoButtonDialog(
    var mContext: Context,
    val msg: String,
    var timer: Boolean,
) : Dialog(mContext, R.style.MyDialog) {
    private var message: String = ""
    /**
     * Ticks every second, and integer division floors the time left, so 9,400 ms left shows 9.
     */
    private var mCountDownTimer = object : CountDownTimer(10000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val t: Int = (millisUntilFinished / 1000).toInt()
            (findViewById<TextView>(R.id.timeTv))?.text = t.toString()
        }

        override fun onFinish() {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.no_button_dialog)
        message = if (message.isNotEmpty()) {
            message
        } else {
            msg
        }
        findViewById<TextView>(R.id.messageTv)!!.text = message
        UiUtils.setVisible(findViewById<LinearLayout>(R.id.timeLl), timer)
        // While a countdown runs, back and outside taps are ignored, so the dialog closes only on
        // timeout or setSuccess(true).
        this.setCancelable(!timer)
    }

    fun setMessage(message: String) {
        this.message = message
    }

    fun setSuccess(success: Boolean) {
        if (success) {
            mCountDownTimer.cancel()
            dismiss()
        }
    }

    override fun show() {
        super.show()
        if (timer) {
            mCountDownTimer.start()
        }
    }
}
