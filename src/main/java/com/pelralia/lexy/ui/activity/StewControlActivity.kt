/*
 * Runs the stew cooking screen for the current device. It reads the starting temperature and
 * cooking time from the launching intent, shows a countdown with a progress bar, and reacts to
 * presenter callbacks, ignoring any whose mac is not this device's. The end button opens a
 * confirmation dialog. Confirming sets finishRequested and publishes a finish JSON. The next
 * cook-flag callback then opens StewActivity with the remaining time. Without that request, the
 * cook-flag callback shows the completion dialog once and dismisses it after two seconds. Its
 * dismiss listener then returns to DeviceDetailActivity.
 */
package com.pelralia.lexy.ui.activity

import android.view.KeyEvent
import android.widget.Checkable
import com.pelralia.lexy.mvp.presenter.BoilWaterPresenter
import app.mvp.view.CookControlView
import app.rx.SchedulerTransformer
import cn.iwgang.countdownview.CountdownView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.NoButtonDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.FinishBean
import com.pelralia.lexy.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.lexy.mvp.model.bean.CakeBean
import com.pelralia.lexy.mvp.model.bean.FriedCustomBean
import com.pelralia.lexy.mvp.model.bean.FriedEggBean
import com.pelralia.lexy.mvp.model.bean.FriedSteakBean
import com.pelralia.lexy.mvp.model.bean.FryBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.google.gson.Gson
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_stew_control.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import app.util.UiUtils.getLastClickTime
import app.util.UiUtils.startActivity as navigateTo
import app.util.UiUtils.setLastClickTime
import app.util.UiUtils.setVisible as visible
import kotlin.properties.Delegates

/**
 * 炖锅
 */
class StewControlActivity : BaseActivity(), CookControlView {

    /**
     * Every binding is a singleton within this container, so each `by instance()` below gets the
     * same object; the two NoButtonDialog bindings are told apart only by their tags "complete"
     * and "end".
     */
    override val kodein = Kodein {
        bind<BoilWaterPresenter>() with singleton { BoilWaterPresenter(this@StewControlActivity) }
        bind<RemindTwoButtonDialog>() with singleton { RemindTwoButtonDialog(this@StewControlActivity, getString(R.string.finish_stew_msg), "") }
        bind<NoButtonDialog>("complete") with singleton { NoButtonDialog(this@StewControlActivity, getString(R.string.stew_finish), false) }
        bind<NoButtonDialog>("end") with singleton { NoButtonDialog(this@StewControlActivity, getString(R.string.finish_stew_msg1), true) }
    }

    /**
     * Resolved lazily on first access, which first happens in initView.
     */
    private val mPresenter: BoilWaterPresenter by instance()
    private val mFinishDialog: RemindTwoButtonDialog by instance()
    private val completeDialog: NoButtonDialog by instance("complete")
    private val endDialog: NoButtonDialog by instance("end")

    private var mac = ""
    private var deviceType = ""
    /**
     * Only while true does the finish path copy the remaining countdown into showTime.
     */
    private var adjustShowTime = true
    /**
     * Set by either branch of showCookFlag; once true, a status-5 progress callback no longer
     * navigates away.
     */
    private var alreadyHandled = false
    /**
     * True from confirming the end dialog until it is cancelled; it picks which branch
     * showCookFlag takes.
     */
    private var finishRequested = false
    /**
     * Set once in initView from the intent's cooking time and kept as the progress bar's full
     * length, so later time updates are measured against it: total 600 s with 450 s remaining
     * gives progress 150.
     */
    private var totalTime = 0
    private var temperature = 0 //温度
    private var cookingTime = 0 //烹饪时间
    /**
     * Keeps the completion dialog from being shown more than once.
     */
    private var completeShowCount = 0
    /**
     * Reading this before initView assigns it throws.
     */
    private var cookData by Delegates.notNull<BoilWaterTimeBean.ParamsBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_stew_control
    }

    override fun initView() {
        // Attached before the queries so their results have a view to report to.
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.queryTemperature(deviceType, mac)
        mPresenter.subscribeSysTopic(deviceType, mac)
        mFinishDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                finishRequested = true
                endDialog?.show()
                val json = Gson().toJson(FinishBean(FinishBean.ParamsBean(16)))
                mPresenter.publishJson(UserInfo.device.type, UserInfo.device.mac, json)
            }
        })

        mFinishDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                finishRequested = false
            }
        })
        mTitleTv.setText(R.string.stew)
        tempCv.maxValue = 10
        tempCv.currentValue = 0
        // The launching intent must carry a BoilWaterTimeBean.ParamsBean under "data"; otherwise
        // this cast throws and the screen cannot start.
        cookData = intent.getSerializableExtra("data") as BoilWaterTimeBean.ParamsBean
        temperature = cookData.temp
        cookingTime = cookData.cookingTime
        tempTv.text = temperature.toString()
        totalTime = cookingTime
        // Shows the time in milliseconds without starting the countdown.
        countDownload1.updateShow(cookingTime*1000L)
        countDownloadView.maxValue = cookingTime
        countDownloadView.currentValue = 0

        // When switch is 5, the full time stays on display and the bar stays at 0 until a device
        // callback starts the countdown.
        if (cookData.switch != 5) {
            updateCountdown(cookingTime)
            startCountdown(cookingTime, true)
        }

        // Whether closed by hand or by the two-second timer, the completion dialog leads back to
        // device detail and closes this screen.
        completeDialog.setOnDismissListener {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            navigateTo(DeviceDetailActivity::class.java)
            finish()
        }

        endDialog.setOnDismissListener { }
        endBt.setOnClickListener {
            val clickTime = System.currentTimeMillis()
            //防止800毫秒内重复点击
            if ((clickTime - getLastClickTime(endBt) > 800 || endBt is Checkable)) {
                setLastClickTime(endBt, clickTime)
                mFinishDialog.show()
            }
        }
        mPresenter.queryTemp()
    }

    override fun initData() {
        rightIconIv.visible(true)
        // Each second, remaining milliseconds are cut to whole seconds (125400 becomes 125) and
        // the bar is redrawn.
        countDownload1.setOnCountdownIntervalListener(1000L, object : CountdownView.OnCountdownIntervalListener {
            override fun onInterval(cv: CountdownView, remainTime: Long) {
                val time1 = remainTime.toInt() / 1000
                updateCountdown(time1)
            }
        })
        countDownload1.setOnCountdownEndListener(object : CountdownView.OnCountdownEndListener {
            override fun onEnd(cv: CountdownView?) {
            }
        })
        backIv.setImageResource(R.drawable.icon_home)
        backIv.setOnClickListener {
            navigateTo(DeviceDetailActivity::class.java)
        }
        // Marks the device online at start and sets the matching icon.
        showSwitch(mac, true)
    }

    override fun onResume() {
        super.onResume()
        mPresenter.queryTemperature(deviceType, mac)
    }

    override fun onFinish() {
    }

    override fun showError(msg: String, code: Int) {
    }

    override fun showSwitch(mac: String, isOn: Boolean) {
        if (UserInfo.device.mac == mac) {
            rightIconIv.setImageResource(if (isOn) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
            mPresenter.online = isOn
            // Going offline leaves for device detail but does not finish this activity.
            if (!isOn) {
                navigateTo(DeviceDetailActivity::class.java)
            }
        }
    }

    override fun showProgress(mac: String, deviceStatus: Int, cookModel: Int) {
        if (mac == this.mac) {
            // A negative cookModel leaves the stored model unchanged.
            if (cookModel >= 0){
                UserInfo.device.currentModel = cookModel
            }
            // Status 5 leaves the screen unless showCookFlag has already dealt with the end.
            if (deviceStatus == 5) {
                if (!alreadyHandled) {
                    if (endDialog.isShowing) {
                        endDialog.dismiss()
                    }
                    if (completeDialog.isShowing) {
                        completeDialog.dismiss()
                    }
                    navigateTo(DeviceDetailActivity::class.java)
                }
            }
        }
    }

    private fun updateCountdown(remainTime: Int) {
        countDownloadView.currentValue = totalTime - remainTime
    }

    override fun showFriedCustom(mac: String, data: FriedCustomBean, isLBH: Boolean) {
    }

    override fun showBoilWater(mac: String, data: BoilWaterTimeBean, isLBH: Boolean) {
        if (mac == this.mac) {
            // A positive time restarts the countdown, but totalTime is not changed, so progress is
            // still measured against the first total. Temperature is shown only when positive.
            if (data.params.cookingTime > 0) {
                temperature = data.params.temp
                cookingTime = data.params.cookingTime
                UserInfo.operateData.showTime = cookingTime
                startCountdown(data.params.cookingTime, true)
            }
            if (data.params.temp > 0) {
                tempTv.text = data.params.temp.toString()
            }
        }
    }

    override fun showFriedEgg(mac: String, data: FriedEggBean, isLBH: Boolean) {
    }

    override fun showCookLevel(mac: String, time: Int) {
        if (mac == this.mac) {
            // Non-positive times are ignored.
            if (time > 0) {
                cookingTime = time
                UserInfo.operateData.showTime = cookingTime
                startCountdown(time, true)
            }
        }
    }

    override fun showFry(mac: String, data: FryBean, isLBH: Boolean) {
    }

    override fun showCake(mac: String, data: CakeBean, isLBH: Boolean) {
    }

    override fun showCookFlag(mac: String, flag: Boolean) {
        if (mac == this.mac) {
            // After a confirmed finish, stops the countdown, closes the dialogs and hands over to
            // StewActivity.
            if (finishRequested) {
                alreadyHandled = true
                countDownload1.stop()
                if (endDialog.isShowing) {
                    endDialog.dismiss()
                }
                if (completeDialog.isShowing) {
                    completeDialog.dismiss()
                }
                if (adjustShowTime) {
                    // Remaining milliseconds become seconds. Only values above 180 replace
                    // showTime, so 240000 ms stores 240, while 120000 ms keeps whatever showTime
                    // already held.
                    if ((countDownload1.remainTime / 1000).toInt() > 180) {
                        UserInfo.operateData.showTime = (countDownload1.remainTime / 1000).toInt()
                    }
                }
                // Passes the current temperature and the stored showTime to StewActivity, then
                // finishes.
                navigateTo(StewActivity::class.java, "data", BoilWaterTimeBean.ParamsBean(4, 16, temperature, UserInfo.operateData.showTime))
                finish()
            } else {
                if (completeShowCount == 0) {
                    alreadyHandled = true
                    if (!completeDialog.isShowing) {
                        completeDialog.show()
                    }
                    // Sleeps two seconds inside the observable, then dismisses the dialog if it is
                    // still open, which fires its dismiss listener and the navigation.
                    Observable.create<Int> {
                        Thread.sleep(2000)
                        it.onNext(1)
                    }.compose(SchedulerTransformer()).subscribe {
                        if (completeDialog.isShowing) {
                            completeDialog.dismiss()
                        }
                    }
                    completeShowCount++
                }
            }
        }
    }

    /**
     * Non-positive times are ignored. With updateTotal, the bar's max is reset to totalTime and
     * the countdown starts ticking. Without it, the time is only displayed.
     */
    private fun startCountdown(remainTime: Int, updateTotal: Boolean) {
        if (remainTime > 0) {
            countDownload1.visible(true)
            if (updateTotal) {
                countDownloadView.maxValue = totalTime
                updateCountdown(remainTime)
                countDownload1.start(remainTime * 1000L)
            } else {
                countDownload1.updateShow(remainTime * 1000L)
                updateCountdown(remainTime)
            }
        }
    }

    override fun showFriedSteak(mac: String, data: FriedSteakBean, isLBH: Boolean) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onRetry() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached so the presenter stops reporting to a destroyed view.
        mPresenter.detachView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes any open dialog and goes to device detail without finishing this activity;
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (endDialog.isShowing) {
                endDialog.dismiss()
            }
            if (completeDialog.isShowing) {
                completeDialog.dismiss()
            }
            navigateTo(DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
