/*
 * A non-cancelable notice whose OK button shows a three-second countdown and closes the dialog on
 * timeout. show starts the timer. Tapping OK closes it sooner, and so does setSuccess(true), which
 * also cancels the timer.
 */
package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import com.pelralia.lexy.R

class SureDialog(
    var mContext: Context,
) : Dialog(mContext, R.style.MyDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sure_button_dialog)
        this.setCancelable(false)
        findViewById<TextView>(R.id.ok_tv).setOnClickListener {
            dismiss()
        }

    }

    private var mCountDownTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // The sure_time_msg format receives the whole seconds left, so 1,600 ms left fills it
            // with 1.
            val t: Int = (millisUntilFinished / 1000).toInt()
            (findViewById<TextView>(R.id.ok_tv))?.text = String.format(mContext.getString(R.string.sure_time_msg), t.toString())
        }

        override fun onFinish() {
            dismiss()
        }
    }

    fun setSuccess(success: Boolean) {
        if (success) {
            mCountDownTimer.cancel()
            dismiss()
        }
    }

    override fun show() {
        super.show()
        mCountDownTimer.start()
    }

}
