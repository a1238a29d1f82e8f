/*
 * Shows a running cooking session for one device and keeps it in step with what the device
 * reports. initView attaches the presenter, copies the device mac and type, and takes the stored
 * FryOperateBean. initUI then picks one of three layouts by operateData.type: 20 runs a
 * CountdownView with a progress circle, 21 and 22 run an upward seconds timer with a spinning
 * ring, and a switch value of 6 shows the preheat views instead. Presenter callbacks for the
 * current mac write new values into operateData and redraw through initUI. The stop button asks
 * for confirmation and sends a finish command, and the later cook flag moves on to
 * FryOperateActivity; a cook flag without that confirmation shows a completion dialog that leads
 * back to DeviceDetailActivity.
 */
package com.pelralia.lexy.ui.activity

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.UiUtils.formatTwoDigits as formatTimeUnit
import app.util.UiUtils.lastClickTime
import app.util.UiUtils.startActivity as openActivity
import app.util.UiUtils.setVisible as visible
import cn.iwgang.countdownview.CountdownView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.CountDownCircleView
import com.pelralia.lexy.common.dialog.NoButtonDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.contract.BoilWaterView
import com.pelralia.lexy.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.lexy.mvp.model.bean.CakeBean
import com.pelralia.lexy.mvp.model.bean.FriedCustomBean
import com.pelralia.lexy.mvp.model.bean.FriedEggBean
import com.pelralia.lexy.mvp.model.bean.FriedSteakBean
import com.pelralia.lexy.mvp.model.bean.FryBean
import com.pelralia.lexy.mvp.model.bean.FryOperateBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.BoilWaterPresenter
import app.rx.SchedulerTransformer
import app.common.TickTimer as RxTimer
import app.common.TickObserver as TimerObserver
import app.common.TickCallbackAdapter as TimerTaskWrapper
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.properties.Delegates
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class FryOperateControlActivity : BaseActivity(), BoilWaterView {

    /**
     * Each binding is a singleton within this activity's own Kodein, so the presenter and each
     * dialog are built once, on first access through the delegated properties below, and then
     * reused. The two NoButtonDialog bindings are told apart only by their "complete" and "end"
     * tags.
     */
    override val kodein: Kodein = Kodein(false, init = {
        bind<BoilWaterPresenter>() with singleton { BoilWaterPresenter(this@FryOperateControlActivity) }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@FryOperateControlActivity, getString(R.string.finish_stew_msg), "")
        }
        bind<NoButtonDialog>("complete") with singleton {
            NoButtonDialog(this@FryOperateControlActivity, getString(R.string.stew_finish), false)
        }
        bind<NoButtonDialog>("end") with singleton {
            NoButtonDialog(this@FryOperateControlActivity, getString(R.string.finish_stew_msg1), true)
        }
    })

    //presenter
    private val mPresenter: BoilWaterPresenter by instance()
    /**
     * Confirmation dialog for stopping; its yes button sets next, shows endDialog and sends the
     * finish command.
     */
    private val mFinishDialog: RemindTwoButtonDialog by instance()
    /**
     * Shown when the device reports the cook flag without a user stop; dismissing it, by hand or
     * by the 2 s timer, leaves for DeviceDetailActivity.
     */
    private val completeDialog: NoButtonDialog by instance("complete")
    private val endDialog: NoButtonDialog by instance("end")

    /**
     * Must be assigned in initView before anything reads it; reading it earlier throws from
     * Delegates.notNull.
     */
    private var operateData: FryOperateBean by Delegates.notNull()
    private var mac = ""
    private var deviceType = ""
    /**
     * Set once the device has reported the cook flag, so a later progress value of 5 no longer
     * sends the user to DeviceDetailActivity.
     */
    private var finished = false
    // 是否可以调整时间
    private var timeAdjustable = true
    /**
     * True only between the user confirming the stop dialog and pressing cancel; it decides which
     * branch showCookFlag takes.
     */
    private var next = false
    /**
     * Seconds value of the current session: elapsed seconds for types 21 and 22, remaining seconds
     * for type 20 and showCookLevel.
     */
    private var time = 0
    /**
     * Total seconds of the type 20 countdown, taken from time in initUI; updateProgress subtracts
     * the remaining seconds from it.
     */
    private var work = 0
    //动画
    private lateinit var mAnimator: Animation
    /**
     * Counts completion dialogs already shown, so the dialog and its 2 s close run only for the
     * first cook flag.
     */
    private var tryCount = 0

    /**
     * Names from operateData.arrayId. initUI appends them again on each run, but the first entries
     * stay the same, so the indexes used stay valid.
     */
    private val mTypeList = ArrayList<String>()

    /**
     * 开启计时器,从n开始计时
     */
    private fun startTimer(n: Int) {
        // n is the elapsed seconds already known; the display starts one second past it.
        var showTime = n
        // Type 22 uses the ring and text views without the suffix, every other type the ones
        // ending in 1.
        if (operateData.type == 22) {
            findViewById<ImageView>(R.id.ringIv)
        } else {
            findViewById<ImageView>(R.id.ringIv1)
        }.startAnimation(mAnimator)

        showTime += 1

        countDownSecond(showTime)
        // Clears any subscription held by RxTimer; the interval below is tied to the activity
        // lifecycle through bindToLifecycle.
        RxTimer.subscription?.dispose()
        RxTimer.subscription = null
        // Each tick l counts from 0, so for n = 10 the view shows 11 at once, 11 again on the
        // first tick, then 12, 13 and so on.
        val timerTask = { l1: Long ->
            time = showTime + l1.toInt()
            countDownSecond(time)
        }
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TimerObserver(TimerTaskWrapper(timerTask)))
    }

    // 显示已计时间 时:分:秒
    private fun countDownSecond(n: Int) {
        // Splits n seconds into hours, minutes and seconds: 3725 gives hour 1, rest 125, minute 2,
        // second 5, each passed through formatTimeUnit.
        val timeView = findViewById<TextView>(if (operateData.type == 22) R.id.timeTv else R.id.timeTv1)
        timeView.visible(true)
        val hour = n / 3600
        val rest = n % 3600
        val minute = rest / 60
        val second = rest % 60
        timeView.text = String.format(getString(R.string.time_msg1), formatTimeUnit(hour), formatTimeUnit(minute), formatTimeUnit(second))
    }

    //倒数转圈
    private fun updateProgress(curTime: Int) {
        // Draws elapsed time on the circle: with work 600 and 590 seconds left the value is 10.
        findViewById<CountDownCircleView>(R.id.countDownloadView)!!.setCurrentValue(work - curTime);
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Back closes any open result dialog and opens DeviceDetailActivity; returning true keeps the
     * default back handling from running.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            openActivity(this, DeviceDetailActivity::class.java)
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        //获取实时参数
        mPresenter.queryTemperature(deviceType, mac)
    }

    override fun getLayoutId() = R.layout.activity_fry_operate_control

    override fun initData() {
        findViewById<ImageView>(R.id.rightIconIv)!!.visible(true)
        // Every second the remaining milliseconds become whole seconds, e.g. 599400 gives 599;
        // they move the circle and are stored in UserInfo.fryOperateData.currentTime so a later
        // visit resumes from there.
        findViewById<CountdownView>(R.id.countDownload1)!!.setOnCountdownIntervalListener(1000,
            object : CountdownView.OnCountdownIntervalListener {
            override fun onInterval(cv: CountdownView?, remainTime: Long) {
                val second = remainTime.toInt() / 1000
                updateProgress(second)
                UserInfo.fryOperateData.currentTime = second
            }
        })
        findViewById<CountdownView>(R.id.countDownload1)!!.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener {
            override fun onEnd(cv: CountdownView?) {
            }
        })
        findViewById<ImageView>(R.id.backIv)!!.setImageResource(R.drawable.icon_home)
        findViewById<ImageView>(R.id.backIv)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                openActivity(this@FryOperateControlActivity, DeviceDetailActivity::class.java)
            }

        })
        // Starts with the online icon and presenter state set for the current device.
        showSwitch(mac, true)
    }

    override fun start() {

    }

    override fun onRetry() {

    }

    override fun dismissLoading() {
    }

    override fun initView() {
        // Attached before the queries below so their results can reach this view.
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.queryTemperature(deviceType, mac)
        mPresenter.subscribeSysTopic(deviceType, mac)
        // Read before the dialog messages and initUI, which both use its titleText and type.
        operateData = UserInfo.fryOperateData

        // Loaded here because startTimer, called from initUI below, runs this animation; the large
        // repeat count keeps the ring turning.
        mAnimator = AnimationUtils.loadAnimation(this, R.anim.anim_rotate)
        mAnimator.repeatCount = Int.MAX_VALUE
        mAnimator.interpolator = LinearInterpolator()

        completeDialog.setMessage(String.format(getString(R.string.time_finish), getString(operateData.titleText)))
        endDialog.setMessage(String.format(getString(R.string.finish_time_msg1), getString(operateData.titleText)))
        mFinishDialog.setMessage(String.format(getString(R.string.finish_time_msg), getString(operateData.titleText)))
        findViewById<TextView>(R.id.mTitleTv)!!.setText(operateData.titleText)
        findViewById<TextView>(R.id.msgTv)!!.text = String.format(getString(R.string.timing_msg), getString(operateData.titleText))
        findViewById<Button>(R.id.endBt)!!.text = getString(R.string.stop) + getString(operateData.typeName)
        // Confirming sets next first, so the cook flag that answers sendFinish is taken as a user
        // stop rather than a natural end.
        mFinishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                next = true
                if (endDialog != null) {
                    endDialog.show()
                }
                mPresenter.sendFinish(operateData.type)
            }
        })
        mFinishDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                next = false
            }
        })
        findViewById<CountDownCircleView>(R.id.tempCv)!!.setMaxValue(10)
        findViewById<CountDownCircleView>(R.id.tempCv)!!.setCurrentValue(0)

        // Whatever closes the completion dialog, this leaves the session screen and finishes the
        // activity.
        completeDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                if (endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                openActivity(this@FryOperateControlActivity, DeviceDetailActivity::class.java)
                finish()
            }
        })
        endDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {

            }
        })
        // 防止重复点击
        val endButton = findViewById<Button>(R.id.endBt)
        endButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Clicks within 800 ms of the last accepted one are ignored; if the button implements
            // Checkable, the time check is skipped.
            if (currentTimeMillis - endButton.lastClickTime > 800 || endButton is Checkable) {
                endButton.lastClickTime = currentTimeMillis
                mFinishDialog.show()
            }
        }
        mPresenter.queryTemp()
        initUI()
    }

    private fun initUI() {
        // Reads the stored seconds each run, so callbacks that change operateData.currentTime take
        // effect here.
        time = operateData.currentTime
        val temp = operateData.switch
        val type = operateData.type

        // Types 20, 21 and 22 each get their own views; any other type leaves the layout as
        // inflated.
        if (type == 20) {
            findViewById<RelativeLayout>(R.id.typeRl)!!.visible(true)
            findViewById<RelativeLayout>(R.id.controlRl)!!.visible(true)

            val typeNameArr = resources.getStringArray(operateData.arrayId)

            for (typeName in typeNameArr) {
                mTypeList.add(typeName)
            }
            // typeValue is used as a direct index here, so it must be within the array from
            // arrayId.
            findViewById<TextView>(R.id.typeValueTv)!!.text = mTypeList[operateData.typeValue]
            // A switch value other than 6 starts the countdown from time; 6 shows the preheat text
            // and hides the countdown.
            if (temp != 6) {
                findViewById<CountdownView>(R.id.countDownload1)!!.visible(true)
                findViewById<TextView>(R.id.preheatTv)!!.visible(false)
                // work fixes the circle's full span; e.g. time 600 gives max 600 and an empty
                // circle at start.
                work = time
                findViewById<CountdownView>(R.id.countDownload1)!!.updateShow(time * 1000L)
                findViewById<CountDownCircleView>(R.id.countDownloadView)!!.setMaxValue(time)
                findViewById<CountDownCircleView>(R.id.countDownloadView)!!.setCurrentValue(0)
                updateProgress(time)

                startCountdown(time, true)

                findViewById<TextView>(R.id.timeTextTv1)!!.visible(true)
            } else {
                findViewById<CountdownView>(R.id.countDownload1)!!.visible(false)
                findViewById<TextView>(R.id.preheatTv)!!.visible(true)
                findViewById<TextView>(R.id.timeTextTv1)!!.visible(false)
            }

            // set type title
            findViewById<TextView>(R.id.typeTitleTv)!!.setText(R.string.cooked_choose)
        } else if (type == 21) {
            findViewById<RelativeLayout>(R.id.typeRl)!!.visible(true)
            findViewById<RelativeLayout>(R.id.dueRl1)!!.visible(true)
            findViewById<TextView>(R.id.timeTextTv)!!.visible(false)

            val typeNameArr = resources.getStringArray(operateData.arrayId)

            for (typeName in typeNameArr) {
                mTypeList.add(typeName)
            }

            // Device values map to list positions: 1 to 0, 2 to 1, 4 to 2, and any other value to
            // 0.
            when (operateData.typeValue) {
                1 -> findViewById<TextView>(R.id.typeValueTv)!!.text = mTypeList[0]
                2 -> findViewById<TextView>(R.id.typeValueTv)!!.text = mTypeList[1]
                4 -> findViewById<TextView>(R.id.typeValueTv)!!.text = mTypeList[2]
                else -> findViewById<TextView>(R.id.typeValueTv)!!.text = mTypeList[0]
            }

            // set type title
            findViewById<TextView>(R.id.typeTitleTv)!!.setText(R.string.fire_choose)

            if (temp != 6) {

                findViewById<TextView>(R.id.timeTv1)!!.visible(true)
                findViewById<ImageView>(R.id.ringIv1)!!.visible(true)

                findViewById<TextView>(R.id.preheatTv1)!!.visible(false)
                findViewById<CountDownCircleView>(R.id.tempCv1)!!.visible(false)
                // Counts up from the stored elapsed seconds, spinning ringIv1.
                startTimer(time)
                findViewById<ImageView>(R.id.lockIv1)!!.visible(true)
            } else {
                findViewById<TextView>(R.id.timeTv1)!!.visible(false)
                findViewById<ImageView>(R.id.ringIv1)!!.visible(false)

                findViewById<TextView>(R.id.preheatTv1)!!.visible(true)

                findViewById<CountDownCircleView>(R.id.tempCv1)!!.visible(true)

                findViewById<ImageView>(R.id.lockIv1)!!.visible(false)
            }

        } else if (type == 22) {
            findViewById<RelativeLayout>(R.id.dueRl)!!.visible(true)
            if (temp != 6) {
                //非预热
                findViewById<CountDownCircleView>(R.id.countDownloadView1)!!.visible(false)
                findViewById<TextView>(R.id.preheatTv2)!!.visible(false)
                findViewById<ImageView>(R.id.ringIv)!!.visible(true)
                findViewById<TextView>(R.id.timeTv)!!.visible(true)
                findViewById<ImageView>(R.id.lockIv)!!.visible(true)
                // start ringIv rotate.
                startTimer(time)
            } else {
                findViewById<CountDownCircleView>(R.id.countDownloadView1)!!.visible(true)
                //预热中
                findViewById<TextView>(R.id.preheatTv2)!!.visible(true)
                findViewById<ImageView>(R.id.ringIv)!!.visible(false)
                findViewById<TextView>(R.id.timeTv)!!.visible(false)
                findViewById<ImageView>(R.id.lockIv)!!.visible(false)
            }
        }
    }

    /**
     * Zero or negative seconds leave the countdown views untouched. With isResume the countdown
     * runs from n seconds; otherwise it only shows n without starting.
     */
    private fun startCountdown(n: Int, isResume: Boolean) {
        if (n <= 0) {
            return
        }
        findViewById<CountdownView>(R.id.countDownload1)!!.visible(true)
        if (isResume) {
            findViewById<CountDownCircleView>(R.id.countDownloadView)!!.setMaxValue(work)
            updateProgress(n)
            findViewById<CountdownView>(R.id.countDownload1)!!.start(n * 1000L)
        } else {
            findViewById<CountdownView>(R.id.countDownload1)!!.updateShow(n * 1000L)
            updateProgress(n)
        }
    }

    override fun showCookFlag(mac: String, success: Boolean) {
        // Reports for other devices are ignored.
        if (this.mac == mac) {
            if (next) {
                finished = true
                findViewById<CountdownView>(R.id.countDownload1)!!.stop()
                if (endDialog != null && endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                // After a user stop, more than 180 seconds left is kept as showTime for
                // FryOperateActivity; e.g. 200500 ms gives 200 and is saved, 150000 ms gives 150
                // and is not.
                if (timeAdjustable) {
                    // 调整时间选择
                    if ((findViewById<CountdownView>(R.id.countDownload1)!!.remainTime / 1000).toInt() > 180) {
                        UserInfo.fryOperateData.showTime = (findViewById<CountdownView>(R.id.countDownload1)!!.remainTime / 1000).toInt()
                    }
                }
                openActivity(this@FryOperateControlActivity, FryOperateActivity::class.java)
                finish()
            } else {
                if (tryCount == 0) {
                    finished = true
                    if (completeDialog != null && !completeDialog.isShowing) {
                        completeDialog.show()
                    }
                    // 2s后关闭弹窗
                    Observable.create(ObservableOnSubscribe<Int> { e ->
                        Thread.sleep(2000)
                        e!!.onNext(1)
                    }).compose(SchedulerTransformer<Int>()).subscribe {
                        if (completeDialog != null) {
                            if (completeDialog.isShowing) {
                                completeDialog.dismiss()
                            }
                        }
                    }
                    tryCount++
                }
            }
        }
    }

    override fun showLoading() {

    }

    override fun showError(msg: String, code: Int) {
    }

    override fun showBoilWater(mac: String, boilWaterTimeBean: BoilWaterTimeBean, isRetry: Boolean) {
        if (this.mac == mac) {
            //do nothing
        }
    }

    override fun showFriedEgg(mac: String, eggBean: FriedEggBean, isRetry: Boolean) {
        if (this.mac == mac) {
            // operateData came from UserInfo.fryOperateData in initView; eggDuration becomes
            // typeValue and cookingTime the seconds initUI reads.
            operateData.switch = eggBean.params.switch
            operateData.typeValue = eggBean.params.eggDuration
            operateData.currentTime = eggBean.params.cookingTime
            initUI()
        }
    }

    override fun showCookLevel(mac: String, output: Int) {
        // Values of 0 or less are ignored; a positive value restarts the countdown from that many
        // seconds.
        if (this.mac == mac && output > 0) {
            time = output
            // Writes UserInfo.operateData, not UserInfo.fryOperateData.
            UserInfo.operateData.showTime = time
            startCountdown(output, true)
        }
    }

    override fun showCake(mac: String, cakeBean: CakeBean, isRetry: Boolean) {
        if (this.mac == mac) {
            operateData.switch = cakeBean.params.switch
            operateData.currentTime = cakeBean.params.cookingTime
            initUI()
        }
    }

    override fun showProgress(mac: String, progress: Int, model: Int) {
        if (mac == this.mac) {
            // Negative model values leave the stored model unchanged.
            if (model >= 0) {
                UserInfo.device.currentModel = model
            }
            // Progress 5 before any cook flag sends the user back to DeviceDetailActivity; once
            // finished is set it is ignored.
            if (progress == 5 && !finished) {
                //be cancelled
                if (endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                openActivity(this, DeviceDetailActivity::class.java)
            }
        }
    }

    override fun showFry(mac: String, fryBean: FryBean, isRetry: Boolean) {
        if (this.mac == mac) {
            operateData.switch = fryBean.params.switch
            // motorStatus is stored as typeValue, which type 21 maps to a name in initUI.
            operateData.typeValue = fryBean.params.motorStatus
            operateData.currentTime = fryBean.params.cookingTime
            initUI()
        }
    }

    override fun showFriedCustom(mac: String, friedCustomBean: FriedCustomBean, isRetry: Boolean) {
    }

    override fun showFriedSteak(mac: String, steakBean: FriedSteakBean, isRetry: Boolean) {
    }

    /**
     * Compares against UserInfo.device.mac rather than the copied mac field. Going offline also
     * opens DeviceDetailActivity.
     */
    override fun showSwitch(mac: String, on: Boolean) {
        if (UserInfo.device.mac == mac) {
            findViewById<ImageView>(R.id.rightIconIv)!!.setImageResource(if (on) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
            mPresenter.online = on
            if (!on) {
                openActivity(this@FryOperateControlActivity, DeviceDetailActivity::class.java)
            }
        }
    }
}
