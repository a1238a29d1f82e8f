/*
 * Runs the wash countdown screen for the selected device and reacts to device reports that arrive
 * through the presenter. initView sets up the dialogs and attaches this view to the presenter. It
 * then queries temperature, subscribes to the device topic and starts the countdown from the
 * intent's "time" extra. Presenter callbacks ignore any MAC other than the cached deviceMac.
 * showToggle uses finishRequested and completeShownCount to tell a user-requested stop from a
 * natural completion. EventBus handlers only receive events between onStart and onStop, while the
 * activity is registered.
 */
package com.pelralia.lexy.ui.activity

import android.annotation.SuppressLint
import android.view.KeyEvent
import cn.iwgang.countdownview.CountdownView
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.NoButtonDialog
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.FinishBean
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.util.UiUtils
import app.mvp.view.DeviceStatusView
import com.pelralia.lexy.mvp.presenter.WashPresenter
import app.rx.SchedulerTransformer
import com.google.gson.Gson
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class WashControlActivity : BaseCountDownActivity(), DeviceStatusView {
    /**
     * Each binding is a singleton inside this lazily built container, so every dialog and the
     * presenter is created once, on first access, and reused for the activity's lifetime.
     */
    override val kodein: Kodein = Kodein.lazy {

        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(
                this@WashControlActivity,
                getString(R.string.finish_wash_msg),
                ""
            )
        }

        bind<WashPresenter>() with singleton { WashPresenter(this@WashControlActivity) }

        // The "complete" and "end" tags give completeDialog and endDialog separate NoButtonDialog
        // instances.
        bind<NoButtonDialog>("complete") with singleton {
            NoButtonDialog(
                this@WashControlActivity,
                getString(R.string.wash_finish),
                false
            )
        }

        bind<NoButtonDialog>("end") with singleton {
            NoButtonDialog(
                this@WashControlActivity,
                getString(R.string.finish_wash_msg1),
                true
            )
        }
    }

    private val mFinishDialog by instance<RemindTwoButtonDialog>()
    private val mPresenter by instance<WashPresenter>()

    private val completeDialog by instance<NoButtonDialog>("complete")
    private val endDialog by instance<NoButtonDialog>("end")

    /**
     * Set when showToggle handles a toggle; it stops showProgress from navigating away afterwards.
     */
    private var finished = false
    /**
     * Chooses the showToggle branch: true after the user confirms stop, reset when the finish
     * dialog is cancelled.
     */
    private var finishRequested = false   //用户点击停止请求
    private var seconds = 0  //剩余秒数

    private var deviceMac = ""
    private var deviceType = ""

    override fun initView() {
        setTitleText(R.string.wash)
        setMsgText(R.string.washing)
        initTotalSeconds(120)
        // Both start at 120; the intent default below is also 120, so an intent without "time"
        // counts down the full total.
        seconds = 120
        setBeginText(R.string.finish_wash)
        mFinishDialog.setOnDialogButtonClickListener(object :
            RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                finishRequested = true
                endDialog.show()
                // The stop command is a FinishBean with parameter 9, serialized with Gson. It is
                // addressed with UserInfo values read at click time, not the cached
                // deviceMac/deviceType.
                val modelBean = FinishBean(FinishBean.ParamsBean(9))
                val json = Gson().toJson(modelBean)
                mPresenter.sendMessage(UserInfo.device.type, UserInfo.device.mac, json)
            }
        })
        mFinishDialog.setOnCancelListener(object : RemindTwoButtonDialog.OnDialogClickListener {
            override fun onCancelClick() {
                finishRequested = false
            }
        })

        // Cached before the presenter queries so every callback can filter by device.
        deviceMac = UserInfo.device.mac
        deviceType = UserInfo.device.type

        mPresenter.attachView(this)

        mPresenter.queryTemperature(deviceType, deviceMac)
        mPresenter.subscribeSysTopic(deviceType, deviceMac)

        var newState = mPresenter.newState


        if (null != intent) {
            seconds = intent.getIntExtra("time", 120)
        }

        updateProgress(seconds)
        setCountdownRunning(seconds, true)
        // Dismissing the completion dialog, whether by the timer below or otherwise, navigates to
        // the device detail screen.
        completeDialog.setOnDismissListener {
            UiUtils.navigate(this@WashControlActivity, DeviceDetailActivity::class.java)
        }
        endDialog.setOnDismissListener { }
        fromDevice = true
    }


    @SuppressLint("CheckResult")
    override fun showToggle(mac: String, state: Boolean) {
        // Toggles from other devices are ignored.
        if (mac == deviceMac) {
            // A user-requested stop stops the countdown, closes the pending end dialog, opens
            // WashActivity and finishes this screen.
            if (finishRequested) {
                finished = true
                findViewById<CountdownView>(R.id.countDownload)!!.stop()
                if (endDialog != null && endDialog.isShowing) {
                    endDialog.dismiss()
                }
                UiUtils.navigate(this@WashControlActivity, WashActivity::class.java)
                finish()
            } else if (completeShownCount == 0) {
                finished = true
                completeDialog.show()
                // Emits after a 2-second sleep; the subscriber then dismisses completeDialog,
                // which triggers its navigation listener.
                Observable.create<Int> { emitter ->
                    Thread.sleep(2000)
                    emitter.onNext(1)
                }
                    //跟以下两句配合使用
                    .compose(SchedulerTransformer())
                    .subscribe {
                        //订阅
                        if (completeDialog != null && completeDialog.isShowing) {
                            completeDialog.dismiss()
                        }
                    }
                // Further toggles skip this branch, so the completion dialog is never shown twice.
                completeShownCount++
            }
        }

    }

    private var completeShownCount = 0


    override fun onBeginClick() {
        mFinishDialog.show()
    }

    /**
     * Restarts the countdown at status but, unlike showStatus, leaves the seconds field unchanged.
     */
    override fun showStatusWithFlag(mac: String, status: Int, flag: Boolean) {
        if (mac == deviceMac) {
            setCountdownRunning(status, true)
        }

    }

    override fun showProgress(mac: String, progress: Int, model: Int) {
        if (mac == deviceMac) {
            if (model >= 0) {
                // Negative model values are not stored.
                UserInfo.device.currentModel = model
            }
            // A progress value of 5 returns to the detail screen unless showToggle has already set
            // finished.
            if (progress == 5 && !finished) {
                UiUtils.navigate(this@WashControlActivity, DeviceDetailActivity::class.java)
            }
        }
    }

    override fun showSwitch(mac: String, switchOnline: Boolean) {
        if (UserInfo.device.mac == mac) {
            setOnlineStatus(switchOnline)
            // Mirrors online state into the presenter; going offline leaves this screen.
            mPresenter.online = switchOnline
            if (!switchOnline) {
                UiUtils.navigate(this@WashControlActivity, DeviceDetailActivity::class.java)
            }

        }
    }


    override fun showStatus(mac: String, status: Int) {
        // Negative status is ignored; for example, status 45 sets seconds to 45 and restarts the
        // countdown at 45.
        if (deviceMac == mac && status >= 0) {
            seconds = status
            setCountdownRunning(status, true)
        }
    }

    override fun showError(msg: String, cmd: Int) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }



    override fun onCountdownEnd() {

    }

    override fun onFinish() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loseConnect(event: String) {
        UiUtils.showMessage(this, R.string.net_error_msg)
        UiUtils.navigate(this@WashControlActivity, DeviceDetailActivity::class.java)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Successes and failures each get their own toast; ["a","b"] shows "a,b" followed by the
        // download_success text.
        if (!event.successList.isEmpty()) {
            UiUtils.showToast(
                this,
                text = event.successList.joinToString(",") + getString(
                    R.string.download_success
                ),
                duration = 1
            )
        }
        if (!event.errorList.isEmpty()) {
            UiUtils.showToast(
                this,
                text = event.errorList.joinToString(",") + getString(
                    R.string.download_failed
                ),
                duration = 1
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // A new RemindDialog is built for every event.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onStart() {
        // Registration here and unregistration in onStop limit event delivery to the time the
        // activity is visible.
        super.onStart()
        //注册订阅者
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        //反注册订阅者 防止出现内存泄露
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed after navigating to the detail screen, so the default back handling
        // does not run.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            UiUtils.navigate(this@WashControlActivity, DeviceDetailActivity::class.java)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

}
