/*
 * Runs a countdown screen: a CountdownView shows the remaining time, and a CountDownCircleView
 * fills with the seconds elapsed out of totalSeconds. initTotalSeconds must run before progress
 * updates, because it sets the circle's maximum and the base for elapsed time. ClickAction codes 0
 * to 3 route clicks on the begin, finish, control and back views. The subclass supplies
 * onBeginClick and onCountdownEnd.
 */
package com.pelralia.lexy.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.iwgang.countdownview.CountdownView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.CountDownCircleView

abstract class BaseCountDownActivity : BaseActivity() {

    /**
     * When true, the back button opens DeviceDetailActivity instead of finishing this screen.
     */
    var fromDevice = false

    /**
     * The base that updateProgress subtracts the remaining seconds from; it is 0 until
     * initTotalSeconds runs.
     */
    var totalSeconds = 0

    fun setTitleText(res: Int) {
        findViewById<TextView>(R.id.mTitleTv)!!.setText(res)
    }

    fun setBeginText(res: Int) {
        findViewById<TextView>(R.id.beginTv)!!.text = getString(res)
    }

    fun setMsgText(res: Int) {
        findViewById<TextView>(R.id.msgTv)!!.setText(res)
    }

    fun setControlText(res: Int) {
        findViewById<TextView>(R.id.controlTv)!!.setText(res)
    }

    /**
     * Resets the display to the full time with an empty circle; for example, 1800 gives a maximum
     * of 1800 and a current value of 0.
     */
    fun initTotalSeconds(seconds: Int) {
        this.totalSeconds = seconds

        findViewById<CountdownView>(R.id.countDownload)!!.updateShow(seconds * 1000L)

        findViewById<CountDownCircleView>(R.id.countDownloadView)!!.setMaxValue(seconds)
        findViewById<CountDownCircleView>(R.id.countDownloadView)!!.setCurrentValue(0)
    }

    /**
     * Both branches refresh the circle. Only running starts the view ticking down from seconds;
     * otherwise the time is shown frozen.
     */
    fun setCountdownRunning(seconds: Int, running: Boolean) {
        if (running) {
            updateProgress(seconds)
            findViewById<CountdownView>(R.id.countDownload)!!.start(seconds * 1000L)
        } else {
            findViewById<CountdownView>(R.id.countDownload)!!.updateShow(seconds * 1000L)
            updateProgress(seconds)
        }
    }

    /**
     * Sets the circle to the seconds elapsed: with totalSeconds 1800 and 1200 left, it is set to
     * 600.
     */
    fun updateProgress(seconds: Int) {
        //进度条
        findViewById<CountDownCircleView>(R.id.countDownloadView)!!.setCurrentValue(totalSeconds - seconds)
    }

    override fun getLayoutId(): Int = R.layout.activity_wash

    override fun initView() {

    }

    override fun initData() {
        findViewById<TextView>(R.id.beginTv)!!.setOnClickListener(ClickAction(0, this))
        // Each second, the remaining milliseconds are cut to whole seconds to move the circle; for
        // example, 65500 becomes 65.
        findViewById<CountdownView>(R.id.countDownload)!!.setOnCountdownIntervalListener(1000L) { _, remainTime ->
            val seconds = remainTime.toInt() / 1000
            updateProgress(seconds)
        }
        findViewById<CountdownView>(R.id.countDownload)!!.setOnCountdownEndListener {
            onCountdownEnd()
        }
        findViewById<TextView>(R.id.finishTv)!!.setOnClickListener(ClickAction(1, this))
        findViewById<TextView>(R.id.controlTv)!!.setOnClickListener(ClickAction(2, this))
        findViewById<ImageView>(R.id.backIv)!!.setOnClickListener(ClickAction(3, this))
    }

    override fun onRetry() {
    }

    /**
     * 开始洗衣
     */
    abstract fun onBeginClick()

    /**
     * Optional hook with an empty default, so subclasses without a control action need not
     * override it, and likewise onFinishClick.
     */
    open fun onControlClick() {
    }

    open fun onFinishClick() {
    }

    abstract fun onCountdownEnd()

    fun setOnlineStatus(online: Boolean) {
        findViewById<ImageView>(R.id.onlineIv)!!
            .setImageResource(if (online) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
    }
}
