/*
 * Runs one step of a manual operation on the device in UserInfo.device, using the step settings
 * held in UserInfo.operateData. initView reads that data, fills the dialogs and labels, picks a
 * panel layout, and starts either a one-second Rx tick (reminder steps) or the CountdownView
 * countdown. It then sends a query for cookingType and switch. After that, the presenter drives
 * the screen through the TimerControlView callbacks: showTimerLevel and showTimerDetail restart
 * the countdown, showTimerText pauses it, showTimerFlag ends the step, and showProgress leaves the
 * screen. The flags isConfirmedFinish, isTimerFinished, pause and endDialogCount are shared
 * between these callbacks and decide which exit path runs.
 */
package com.pelralia.lexy.ui.activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.KeyEvent
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView

import cn.iwgang.countdownview.CountdownView

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.CountDownCircleView
import com.pelralia.lexy.common.dialog.NoButtonDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.FinishBean
import com.pelralia.lexy.mqtt.model.QueryTempBean
import com.pelralia.lexy.mvp.model.bean.UserInfo

import app.util.UiUtils

import app.mvp.view.TimerControlView
import app.presenter.CookingPresenter2
import app.ui.ShortcutTimerListener
import app.common.TickTimer
import app.common.TickCallbackAdapter
import app.common.TickObserver
import app.rx.SchedulerTransformer

import com.google.gson.Gson

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import java.util.concurrent.TimeUnit

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.jvm.internal.Ref

/**
 * 手动操作中的工序执行界面
 */
class ShortcutOperateControlActivity: BaseActivity(),TimerControlView {

    /**
     * Resolved lazily from the kodein bindings below; the singleton binding hands every access the
     * same presenter for this activity.
     */
    private val mPresenter by instance<CookingPresenter2>()
    /**
     * Confirmation shown when endTv is tapped; its button marks a manual finish and sends the
     * finish command.
     */
    private val mFinishDialog by instance<RemindTwoButtonDialog>()
    private val TAG_COMPLETE = "complete"
    private val TAG_END = "end"
    /**
     * Both dialogs share the NoButtonDialog type, so only the tag tells apart the timer-finished
     * notice (TAG_COMPLETE) and the stop-in-progress notice (TAG_END).
     */
    private val completeDialog by instance<NoButtonDialog>(TAG_COMPLETE)
    private val endDialog by instance<NoButtonDialog>(TAG_END)
    /**
     * Spins ringIv in reminder mode; a repeat count of Int.MAX_VALUE keeps it turning for the life
     * of the screen.
     */
    private val mRotateAnim by lazy {
        AnimationUtils.loadAnimation(this, R.anim.anim_rotate).also {
            it.repeatCount = Int.MAX_VALUE
            it.interpolator = LinearInterpolator()
        }
    }
    /**
     * Blinks stateTv while the device reports a pause: alpha goes 1, 0, holds 0, back to 1 over
     * 1000 ms and repeats; started in showTimerText, cancelled in showTimerDetail.
     */
    private val mAlphaAnimator by lazy {
        ObjectAnimator.ofFloat(findViewById<TextView>(R.id.stateTv),
            "alpha", 1f, 0f, 0f, 1f)
            .also {
                it.repeatMode = ObjectAnimator.INFINITE
                it.repeatCount = ObjectAnimator.INFINITE
                it.duration = 1000L
            }
    }

    /**
     * In seconds; it is the circle's maximum, and updateProgress subtracts the remaining seconds
     * from it to get elapsed time.
     */
    private var totalDuration = 0//要工作的总时间
    //是否定时完成
    private var isTimerFinished = false
    //是否已确定完成
    private var isConfirmedFinish = false
    //剩余时间(秒)
    var remainingTime = 0
    /**
     * Chooses the reminder layout and tick timer in initView; together with hasControl it also
     * decides in showTimerFlag whether the remaining time is saved back.
     */
    private var isRight = false
    private var hasControl = true
    /**
     * Filled in initView and compared with the mac of every presenter callback, so messages for
     * other devices are ignored.
     */
    private var deviceMac = ""
    private var deviceType = ""
    /**
     * Lets the natural-completion branch of showTimerFlag run only once, even if the flag arrives
     * repeatedly.
     */
    private var endDialogCount= 0
    //是否暂停倒计时
    var pause= false

    /**
     * Bindings are built on first access; each singleton is created once per activity instance and
     * holds this activity as its context.
     */
    override val kodein = Kodein.lazy {
        bind<CookingPresenter2>() with singleton {
            CookingPresenter2(this@ShortcutOperateControlActivity)
        }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@ShortcutOperateControlActivity,
                getString(R.string.finish_wash_msg), "")
        }
        bind<NoButtonDialog>(TAG_COMPLETE) with singleton {
            NoButtonDialog(this@ShortcutOperateControlActivity,
                "", false)
        }
        bind<NoButtonDialog>(TAG_END) with singleton {
            NoButtonDialog(this@ShortcutOperateControlActivity,
                getString(R.string.finish_wash_msg1), true)
        }
    }

    /**
     * Called every 1000 ms with the remaining milliseconds, e.g. 90500 ms becomes 90 s and the
     * circle moves to totalDuration minus 90; the end listener is empty because completion comes
     * from showTimerFlag.
     */
    override fun initData() {
        findViewById<CountdownView>(R.id.countDownload1)!!.setOnCountdownIntervalListener(1000){ _, t ->
            //每秒回调
            updateProgress(t.toInt() / 1000)
        }
        findViewById<CountdownView>(R.id.countDownload1)!!.setOnCountdownEndListener {}

        // Opens the device detail screen without finishing this one.
        findViewById<ImageView>(R.id.backIv)!!.setOnClickListener {
            UiUtils.startActivity(this, DeviceDetailActivity::class.java)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Mac and type are cached so onResume and the callback filters do not need to reread
        // UserInfo.
        val mac = UserInfo.device.mac
        deviceMac=mac
        val type = UserInfo.device.type
        deviceType=type
        // The view is attached before the queries are sent, so replies have somewhere to go.
        mPresenter.attachView(this)
        mPresenter.queryTemperature(type,mac)
        mPresenter.subscribeSysTopic(type,mac)
        val data = UserInfo.operateData
        completeDialog.setMessage(String.format(getString(R.string.time_finish), getString(data.titleText)))

        isRight = data.isRight
        hasControl = data.control
        endDialog.setMessage(String.format(getString(R.string.finish_time_msg1), getString(data.titleText)))
        mFinishDialog.setMessage(String.format(getString(R.string.finish_time_msg), getString(data.titleText)))
        findViewById<TextView>(R.id.mTitleTv)!!.text = getString(data.titleText)
        findViewById<TextView>(R.id.msgTv)!!.text = String.format(getString(R.string.timing_msg), getString(data.titleText))
        findViewById<TextView>(R.id.endTv)!!.text = getString(R.string.stop) + getString(data.typeName)
        // The countdown shows the full duration without starting, and the circle starts at zero
        // elapsed.
        totalDuration = data.currentTime
        findViewById<CountdownView>(R.id.countDownload1)!!.updateShow(totalDuration.toLong() * 1000)
        findViewById<CountDownCircleView>(R.id.countDownloadView)!!.setMaxValue(totalDuration)
        findViewById<CountDownCircleView>(R.id.countDownloadView)!!.setCurrentValue(0)

        // isRight is tested first, so the reminder layout wins even when control is also true; the
        // other two branches set identical visibility.
        when {
            isRight -> {
                //使用提醒功能的视图
                UiUtils.setVisible(findViewById(R.id.dueRl), true)
                UiUtils.setVisible(findViewById(R.id.controlRl), false)
                UiUtils.setVisible(findViewById(R.id.contentRl), false)
            }
            hasControl -> {
                //自定义工序
                UiUtils.setVisible(findViewById(R.id.dueRl), false)
                UiUtils.setVisible(findViewById(R.id.controlRl), false)
                UiUtils.setVisible(findViewById(R.id.contentRl), true)
            }
            else -> {//不包含控制的视图
                UiUtils.setVisible(findViewById(R.id.dueRl), false)
                UiUtils.setVisible(findViewById(R.id.controlRl), false)
                UiUtils.setVisible(findViewById(R.id.contentRl), true)
            }
        }
        // Starts at the full duration; showTimerLevel later overwrites it with the level the
        // device reports.
        remainingTime = data.currentTime
        // isConfirmedFinish is set before the finish command goes out, so the timer flag that
        // follows takes the manual-stop branch of showTimerFlag.
        mFinishDialog.setOnDialogButtonClickListener {
            isConfirmedFinish = true
            endDialog?.show()
            val finish = FinishBean(
                FinishBean.ParamsBean(
                    data.type
                )
            )
            val mqttType = UserInfo.device.type
            val mqttMac = UserInfo.device.mac
            mPresenter.sendMessage(mqttType, mqttMac, Gson().toJson(finish))
        }
        // Cancelling clears the mark, so a later timer flag is treated as natural completion.
        mFinishDialog.setOnCancelListener {
            isConfirmedFinish=false
        }

        // When switch equals 5, no local timer is started here.
        if (data.switch != 5) {
            if (isRight) {
                val max = remainingTime
                findViewById<ImageView>(R.id.ringIv)!!.startAnimation(mRotateAnim)
                // The IntRef holds the count shared with ShortcutTimerListener and starts one
                // above the duration, e.g. 600 gives 601, first shown as 00:10:01.
                val intRef = Ref.IntRef()
                intRef.element = max + 1
                showRemainingTime(intRef.element)
                TickTimer.clear()
                val observer = TickObserver(
                    TickCallbackAdapter(
                        ShortcutTimerListener(
                            this,
                            intRef
                        )
                    )
                )
                // The interval emits at once and then every second, observed on the main thread so
                // the listener can touch views; TickTimer.clear() runs before subscribing.
                Observable.interval(0, 1, TimeUnit.SECONDS)
                    .compose<Long>(SchedulerTransformer())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer)
            } else {
                // Non-reminder steps set the circle and then start the CountdownView from the full
                // remaining time.
                updateProgress(remainingTime)
                startCountdown(remainingTime,true)
            }
        }
        // Whether it is auto-dismissed after two seconds in showTimerFlag or closed by the user,
        // dismissing the completion notice opens device detail and finishes this screen.
        completeDialog?.setOnDismissListener {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            UiUtils.startActivity(this, DeviceDetailActivity::class.java)
            finish()
        }
        endDialog?.setOnDismissListener {

        }
        val endTv = findViewById<TextView>(R.id.endTv)
        // Taps within 800 ms of the last recorded tap are ignored, unless endTv is Checkable, in
        // which case every tap passes.
        endTv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            //防止重复点击
            if (currentTimeMillis - UiUtils.getLastClickTime(endTv) > 800 || endTv is Checkable) {
                UiUtils.setLastClickTime(endTv, currentTimeMillis)
                mFinishDialog.show()
            }
        }
        // Asks the device for its cookingType and switch values.
        val bean = QueryTempBean(
            params = QueryTempBean.ParamsBean(
                arrayOf("cookingType", "switch").toList()
            )
        )
        val type1 = UserInfo.device.type
        val mac2 = UserInfo.device.mac
        mPresenter.sendMessage(type1,mac2,Gson().toJson(bean))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_shortcut_operate_control
    }

    override fun onResume() {
        super.onResume()
        mPresenter.queryTemperature(deviceType,deviceMac)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

    /**
     * Back dismisses any open dialog, opens device detail and returns true so the default back
     * handling does not run; this activity is not finished here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            UiUtils.startActivity(this, DeviceDetailActivity::class.java)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    /**
     * 开始倒计时
     */
    private fun startCountdown(time:Int, run:Boolean) {
        if (time > 0) {
            UiUtils.setVisible(findViewById<TextView>(R.id.stateTv), false)
            UiUtils.setVisible(findViewById<CountdownView>(R.id.countDownload1), true)
            if (run) {
                findViewById<CountDownCircleView>(R.id.countDownloadView)!!.setMaxValue(totalDuration)
                updateProgress(time)
                findViewById<CountdownView>(R.id.countDownload1)!!.start(time * 1000L)
            } else {
                findViewById<CountdownView>(R.id.countDownload1)!!.updateShow(time * 1000L)
                updateProgress(time)
            }
        }
    }
    //update circle progress
    private fun updateProgress(currentValue: Int) {
        // The circle shows elapsed time: with total 600 and current 150, it is set to 450.
        findViewById<CountDownCircleView>(R.id.countDownloadView)!!.setCurrentValue(totalDuration - currentValue)
    }
    //show remaining time in the ring view
    fun showRemainingTime(remaining_second: Int) {
        UiUtils.setVisible(findViewById<TextView>(R.id.timeTv), true)
        // Splits seconds into parts, e.g. 3725 gives 1 h, 125 s left, so 2 min 5 s, shown as 01,
        // 02, 05.
        val hour = remaining_second / 3600
        val remainder = remaining_second % 3600
        val minute = remainder / 60
        val second = remainder % 60
        findViewById<TextView>(R.id.timeTv)!!.text = String.format(
            getString(R.string.time_msg1),
            UiUtils.formatTwoDigits(hour),
            UiUtils.formatTwoDigits(minute),
            UiUtils.formatTwoDigits(second)
        )
    }

    /**
     * A negative cookingType leaves currentModel unchanged. switch 5 closes the dialogs and opens
     * device detail unless the timer already finished; this screen is not finished here.
     */
    override fun showProgress(mac: String, switchValue: Int, cookingType: Int) {
        if (mac == deviceMac) {
            if (cookingType >= 0) {
                UserInfo.device.currentModel = cookingType
            }
            if (switchValue == 5) {
                if (!isTimerFinished) {
                    if (endDialog.isShowing) {
                        endDialog.dismiss()
                    }
                    if (completeDialog.isShowing) {
                        completeDialog.dismiss()
                    }
                    UiUtils.startActivity(this, DeviceDetailActivity::class.java)
                }
            }
        }
    }

    /**
     * This handler compares against UserInfo.device.mac rather than the cached deviceMac, and
     * mirrors online state into the presenter.
     */
    override fun showSwitch(mac: String, switchValue: Boolean) {
        if (UserInfo.device.mac == mac){
            findViewById<ImageView>(R.id.onlineIv)!!.setImageResource(if (switchValue)
                R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
            mPresenter.online=switchValue
        }
    }

    override fun showTimerText(mac: String) {
        if (deviceMac == mac) {
            // Setting pause makes showTimerLevel ignore levels until showTimerDetail clears it.
            pause = true
            findViewById<CountdownView>(R.id.countDownload1)!!.pause()
            UiUtils.setVisible(findViewById<TextView>(R.id.stateTv), true)
            UiUtils.setVisible(findViewById<CountdownView>(R.id.countDownload1), false)
            mAlphaAnimator.start()
        }
    }

    override fun showTimerDetail(mac: String, remainTime: Int, isTimer: Boolean, status: Int) {
        if (mac == deviceMac) {
            pause = false
            UiUtils.setVisible(findViewById<TextView>(R.id.stateTv), false)
            UiUtils.setVisible(findViewById<CountdownView>(R.id.countDownload1), true)
            // The countdown restarts from the device's remaining seconds and the blink stops.
            startCountdown(remainTime, true)
            mAlphaAnimator.cancel()
        }
    }

    override fun showTimerFlag(mac: String, isTimer: Boolean, status: Int) {
        if (deviceMac == mac) {
            // Manual stop: if hasControl is set and isRight is not, the remaining seconds are
            // saved as showTime only above the configured minimum, e.g. a minimum of 0 h 5 m 0 s
            // is 300, so 420 remaining is stored and 200 is not; the screen then returns to
            // ShortcutOperateActivity.
            if (isConfirmedFinish){
                //表示手动点击静止的
                isTimerFinished = true
                findViewById<CountdownView>(R.id.countDownload1)!!.stop()
                if (endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                if (hasControl&&!isRight) {
                    val remainSecond = (findViewById<CountdownView>(R.id.countDownload1)!!.remainTime / 1000).toInt()
                    val minHour = UserInfo.operateData.minHour * 3600 + UserInfo.operateData.minMinute * 60 + UserInfo.operateData.minSecond
                    if (remainSecond > minHour) {
                        UserInfo.operateData.showTime =
                            (findViewById<CountdownView>(R.id.countDownload1)!!.remainTime / 1000).toInt()
                    }
                }
                UiUtils.startActivity(this, ShortcutOperateActivity::class.java)
                finish()
            }else {
                    // First natural completion: isTimerFinished stops showProgress from
                    // navigating, the notice shows, and an emission after a two-second sleep
                    // dismisses it, which fires the dismiss listener set in initView.
                    if (endDialogCount==0){
                        isTimerFinished = true
                        completeDialog.show()
                        Observable.create<Int> {
                            Thread.sleep(2000)
                            it.onNext(1)
                        }.compose(SchedulerTransformer())
                            .subscribe {
                                if (completeDialog.isShowing) {
                                    completeDialog.dismiss()
                                }
                            }
                        endDialogCount++
                    }
                }
        }
    }

    override fun onFinish() {

    }

    override fun showTimerLevel(mac: String, level: Int) {
        // The level is taken as remaining seconds; it is ignored while paused or when it is zero
        // or less.
        if (deviceMac == mac && !pause && level > 0) {
            remainingTime = level
            startCountdown(level, true)
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onRetry() {

    }

}
