/*
 * Runs the control screen for a boil-water session on the current device: it shows a running
 * timer, the target temperature and the device's online icon, and reacts to presenter callbacks. A
 * private Kodein container supplies the presenter and three dialogs, all resolved lazily. initView
 * caches the device mac and type, attaches the presenter, starts the timer from intent extras and
 * wires the buttons. Every callback ignores events whose mac differs from the cached one. The
 * finish flow runs endBt, then the confirm dialog, then finishCook, and ends in showCookFlag,
 * which branches on whether the user confirmed.
 */
package com.pelralia.lexy.ui.activity

import android.annotation.SuppressLint
import android.view.KeyEvent
import android.widget.Checkable
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import app.common.TickCallbackAdapter
import app.common.TickObserver
import app.common.TickTimer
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
import com.pelralia.lexy.mvp.presenter.BoilWaterPresenter
import app.mvp.view.CookControlView
import app.rx.SchedulerTransformer
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import app.util.UiUtils.lastClickTime
import app.util.UiUtils.startActivity as launchActivity
import app.util.UiUtils.startActivity as launchActivityWithExtra
import app.util.UiUtils.formatTwoDigits as twoDigits
import app.util.UiUtils.setVisible as visible
import kotlinx.android.synthetic.main.activity_boil_water_control.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.concurrent.TimeUnit

class BoilWaterControlActivity : BaseActivity(), CookControlView {

    /**
     * Each binding is a singleton within this activity's own container, so every lookup of the
     * same tag returns one instance, and its builder (including getString) runs only on first
     * access, during initView.
     */
    override val kodein: Kodein = Kodein(false) {

        this.bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(
                this@BoilWaterControlActivity,
                getString(R.string.finish_watter_msg),
                ""
            )
        }
        //绑定presenter
        this.bind<BoilWaterPresenter>() with singleton { BoilWaterPresenter(this@BoilWaterControlActivity) }
        //绑定结束
        this.bind<NoButtonDialog>("complete") with singleton {
            val message = getString(R.string.watter_finish)
            val dialog = NoButtonDialog(this@BoilWaterControlActivity, message, false)
            dialog
        }
        // This dialog is shown once the user confirms finishing, and is dismissed in showCookFlag
        // or onDestroy.
        this.bind<NoButtonDialog>("end") with singleton {
            val message = getString(R.string.finish_watter_msg1)
            val dialog = NoButtonDialog(this@BoilWaterControlActivity, message, true)
            dialog
        }
    }


    override fun getLayoutId() = R.layout.activity_boil_water_control

    override fun initView() {

        // The progress view is fixed at 0 of 100; nothing in this class changes it afterwards.
        countDownloadView.setMaxValue(100)
        countDownloadView.setCurrentValue(0)

        rightIconIv.visible(true)

        mFinishDialog.setOnDialogButtonClickListener(object :
            RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                // showCookFlag reads this flag to choose between returning to BoilWaterActivity
                // and showing the completion dialog.
                finishConfirmed = true
                endDialog?.show()
                mPresenter.finishCook(
                    FinishBean(FinishBean.ParamsBean(10)),
                    UserInfo.device.type,
                    UserInfo.device.mac
                )
            }
        })
        mFinishDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                // Cancelling clears the flag, so a later cook flag is treated as a normal
                // completion.
                finishConfirmed = false
            }
        })



        // These cached values are what every callback compares the incoming mac against.
        deviceMac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        // The view is attached before the temperature query and topic subscription start.
        mPresenter.attachView(this)
        mPresenter.queryTemperature(deviceType, deviceMac)//查询温度
        mPresenter.subscribeSysTopic(deviceType, deviceMac)//订阅系统主题
        mPresenter.deviceState
        // This applies the presenter's current online state; if it is offline, the screen
        // immediately navigates to DeviceDetailActivity.
        showSwitch(UserInfo.device.mac, mPresenter.online)

        // Both extras default to 0, so a missing cookingTime shows 00:00:01.
        cookingTime = intent.getIntExtra("cookingTime", 0)
        targetTemp = intent.getIntExtra("temp", 0)
        startCountdown(cookingTime)

        tempTv.text = targetTemp.toString()
        // Dismissing the completion dialog, whether by the 2-second delay or otherwise, opens
        // DeviceDetailActivity.
        completeDialog.setOnDismissListener {
            launchActivity(DeviceDetailActivity::class.java)

        }

        // 防止重复点击
        backIv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Clicks within 800 ms of the last accepted one are dropped unless the view is
            // Checkable.
            if (currentTimeMillis - backIv.lastClickTime > 800L || backIv is Checkable) {
                backIv.lastClickTime = currentTimeMillis
                launchActivity(DeviceDetailActivity::class.java)
            }
        }
        backIv.setImageResource(R.drawable.icon_home)
        endBt.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - endBt.lastClickTime > 800L || endBt is Checkable) {
                endBt.lastClickTime = currentTimeMillis
                mFinishDialog.show()
            }
        }
        mTitleTv.text = getString(R.string.fire_water)
    }

    override fun initData() {
    }


    /**
     * This blocks whichever thread subscribes for 2000 ms, then emits a single 1 and never
     * completes.
     */
    object DelayEmitter : ObservableOnSubscribe<Int> {
        override fun subscribe(s: ObservableEmitter<Int>) {
            Thread.sleep(2000)
            s.onNext(1)
        }
    }

    /**
     * Once this is set by showCookFlag, showProgress stops navigating away.
     */
    var leaving = false
    var finishConfirmed = false
    /**
     * Delegates resolve on first read, so these are only built when initView first touches them.
     */
    val mFinishDialog: RemindTwoButtonDialog by instance()
    val mPresenter: BoilWaterPresenter by instance()
    val completeDialog: NoButtonDialog by instance("complete")
    val endDialog: NoButtonDialog? by instance("end")
    var deviceMac = ""
    var deviceType = ""
    var targetTemp = 0
    var cookingTime = 0

    /**
     * Dialogs still showing are dismissed here so they do not outlive the activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (endDialog?.isShowing == true) {
            endDialog?.dismiss()
        }
        if (completeDialog.isShowing == true) {
            completeDialog.dismiss()
        }
        mPresenter.detachView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // Back is consumed and replaced by opening DeviceDetailActivity, so the default back
        // handling never runs.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            launchActivity(DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // 计时器
    fun startCountdown(cookingSeconds: Int) {
        // The timer counts up, not down. For input 59, showTime becomes 60 and is shown at once;
        // ticks 0, 1 and 2 then show 60, 61 and 62.
        var showTime = cookingSeconds
        showTime++
        showRemainingTime(showTime)
        // Any subscription held in the shared TickTimer is disposed and cleared before a new
        // interval starts.
        if (TickTimer.subscription != null) {
            TickTimer.subscription?.let {
                it.dispose()
                TickTimer.subscription = null
            }
        }
        // The interval emits 0 immediately and then once per second on the main thread, and
        // bindToLifecycle ends it with the activity.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                TickObserver(TickCallbackAdapter {
                    // cookingTime tracks the displayed seconds, so later reads see the elapsed
                    // value rather than the original extra.
                    cookingTime = showTime + it.toInt()
                    showRemainingTime(cookingTime)
                })
            )
    }

    fun showRemainingTime(cookingSeconds: Int) {
        timeTv.visible(true)
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, each padded to two digits
        // before formatting.
        val hours = cookingSeconds / 3600
        val minutes = (cookingSeconds % 3600) / 60
        val seconds = cookingSeconds %60
        timeTv.text = String.format(getString(R.string.time_msg1), hours.twoDigits(), minutes.twoDigits(), seconds.twoDigits())
    }

    override fun showSwitch(mac: String, online: Boolean) {
        // Reports for other devices are ignored; the online value is stored on the presenter so
        // later reads agree with the icon.
        if (UserInfo.device.mac == mac) {
            rightIconIv.setImageResource(if (online) R.drawable.device_wifi_online else R.drawable.device_wifi_offline)
            mPresenter.online = online
            // Going offline sends the user to DeviceDetailActivity without finishing this screen.
            if (!online) {

                launchActivity(DeviceDetailActivity::class.java)
            }
        }
    }

    override fun showProgress(mac: String, target: Int, current: Int) {
        if (mac != this.deviceMac) return
        // Only a target of 5 triggers navigation; all other values are ignored.
        when (target) {
            5 -> {
                if (leaving)return
                launchActivity(DeviceDetailActivity::class.java)
            }
        }
    }

    /**
     * This limits the completion dialog to the first unconfirmed cook flag.
     */
    var completeCount = 0
    @SuppressLint("CheckResult")
    override fun showCookFlag(mac: String, flag: Boolean) {

        if (mac != this.deviceMac) return
        // After a confirmed finish, the end dialog is closed, BoilWaterActivity opens with the
        // target temperature and this screen finishes.
        if (finishConfirmed) {
            leaving = true
            if (endDialog?.isShowing == true) {
                endDialog?.dismiss()
            }
            launchActivityWithExtra(BoilWaterActivity::class.java, "temp", targetTemp)
            this.finish()
        } else if(completeCount==0){
            // This marks the screen as leaving before showing the dialog, so a concurrent
            // showProgress cannot navigate as well.
            leaving = true
            completeDialog.show()
            // The delayed emission closes the completion dialog about 2 seconds later, which fires
            // the dismiss listener set in initView.
            Observable.create(DelayEmitter)
                .compose(SchedulerTransformer())
                .subscribe (object : Consumer<Int> {
                    override fun accept(o: Int?) {
                        if (completeDialog != null && completeDialog.isShowing == true) {
                            completeDialog.dismiss()
                        }
                    }
                })
            completeCount++
        }
    }

    /**
     * The callbacks for the other cooking modes, errors, retry, finish and loading are empty, so
     * those events do not change this screen.
     */
    override fun showFriedCustom(mac: String, data: FriedCustomBean, displayMinutes: Boolean) {
    }

    override fun showFriedSteak(mac: String, data: FriedSteakBean, displayMinutes: Boolean) {
    }

    override fun showError(msg: String, code: Int) {
    }

    override fun showFriedEgg(mac: String, data: FriedEggBean, displayMinutes: Boolean) {
    }

    override fun showFry(mac: String, data: FryBean, displayMinutes: Boolean) {
    }

    override fun showCake(mac: String, data: CakeBean, displayMinutes: Boolean) {
    }

    override fun showBoilWater(mac: String, data: BoilWaterTimeBean, displayMinutes: Boolean) {
        if (mac != this.deviceMac) return
        // Each boil-water update restarts the timer from the device's reported time and replaces
        // the shown temperature.
        startCountdown(data.params.cookingTime)
        tempTv.text = data.params.temp.toString()
    }

    override fun showCookLevel(mac: String, level: Int) {

        if (mac != this.deviceMac) return
        // Negative levels are ignored; any other level becomes the new elapsed time, and the timer
        // restarts from it.
        if(level <0) return
         this.cookingTime = level
        // 烹饪时长
        startCountdown(level)
    }

    override fun onRetry() {
    }

    override fun onFinish() {
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

}
