/*
 * Runs a countdown in seconds: countDownload1 shows the time remaining, and countDownloadView
 * shows the time elapsed out of duration. initCountDown sets duration and resets the progress.
 * updateCountDown then either starts the clock or only shows it, and each one-second tick calls
 * updateProgress.
 */
package com.pelralia.lexy.ui.activity

import cn.iwgang.countdownview.CountdownView

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.ui.activity.single.SingleDeviceDetailActivity
import com.pelralia.lexy.ui.activity.single.SingleTimeConcolActivity

import app.util.UiUtils.startActivity

import kotlinx.android.synthetic.main.activity_time_control.*

abstract class BaseSingleCountDownActivity : BaseActivity() {

    // Total length in seconds. initCountDown sets it, and updateProgress uses it to work out the
    // elapsed time.
    var duration = 0

    var fromDetail = false

    // last is the number of seconds remaining, while start takes milliseconds, so a last of 45
    // runs a 45000 ms countdown.
    fun updateCountDown(last: Int, isCountDown: Boolean) {
        if (isCountDown) {
            countDownloadView.maxValue = duration//总时间
            updateProgress(last)
            countDownload1.start(last * 1000L)
        } else {
            countDownload1.updateShow(last * 1000L)
            updateProgress(last)
        }
    }

    fun initCountDown(time: Int) {
        duration = time
        countDownload1.updateShow(time * 1000L)
        countDownloadView.maxValue = time//总时间
        countDownloadView.currentValue = 0//当前进度
    }

    // Progress counts elapsed time: a duration of 60 and a last of 45 give 15.
    fun updateProgress(last: Int) {
        countDownloadView.currentValue = duration - last
    }

    override fun getLayoutId(): Int = R.layout.activity_time_control

    override fun initView() {
    }

    override fun onRetry() {
    }

    override fun initData() {
        countDownload1.setOnCountdownIntervalListener(1000, object : CountdownView.OnCountdownIntervalListener {
            override fun onInterval(countdownView: CountdownView?, l: Long) {
                // l is the remaining time in milliseconds, and integer division truncates it, so
                // 44600 ms reports 44 s.
                updateProgress(l.toInt() / 1000)
            }
        })
        countDownload1.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener {
            override fun onEnd(p0: CountdownView?) {
                //宿主必须是 SingleTimeConcolActivity
                (this@BaseSingleCountDownActivity as SingleTimeConcolActivity).onCountdownEnd()
            }
        })
        backIv.setOnClickListener {
            // When the screen was opened from the detail screen, back launches that screen instead
            // of only closing this one.
            if (fromDetail) {
                startActivity(SingleDeviceDetailActivity::class.java)
            } else {
                finish()
            }
        }
    }
}
