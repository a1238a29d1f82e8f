/*
 * A non-cancelable reminder whose skip control is locked for fifteen seconds each time it is shown
 * or pressed. Both show and a skip click call startTime, which blanks the countdown text, disables
 * the controls and starts the timer. onFinish re-enables them, so the listener fires at most once
 * per countdown.
 */
package com.pelralia.lexy.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelralia.lexy.R

class RemindContinueDialog(
    var mContext: Context,
) : Dialog(mContext, R.style.MyDialog) {
    var listener: (()-> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_remind_continue)
        this.setCancelable(false)

        // Disabled views deliver no clicks, so this runs only after a countdown has finished, and
        // it relocks the controls before notifying the listener.
        findViewById<TextView>(R.id.skipBt).setOnClickListener {
            startTime()
            listener?.invoke()
        }
        findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            dismiss()
        }
    }

    private var mCountDownTimer = object : CountDownTimer(15 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val t: Int = (millisUntilFinished / 1000).toInt()
            (findViewById<TextView>(R.id.timeTv))?.text = t.toString()
        }

        override fun onFinish() {
            findViewById<TextView>(R.id.timeTv).text = ""
            setSendEnable(true)
        }
    }

    private fun setSendEnable(b: Boolean) {
        findViewById<LinearLayout>(R.id.recentLayout).isEnabled = b
        findViewById<TextView>(R.id.skipBt).isEnabled = b
        findViewById<TextView>(R.id.timeTv).isEnabled = b

    }

    fun setListenr(listener: (()-> Unit)) {
        this.listener = listener
    }

    override fun show() {
        super.show()
        // super.show must come first because it triggers onCreate, and startTime looks up views
        // that exist only after setContentView.
        startTime()
    }

    fun startTime(){
        findViewById<TextView>(R.id.timeTv).text = ""
        setSendEnable(false)
        mCountDownTimer.start()
    }
}
