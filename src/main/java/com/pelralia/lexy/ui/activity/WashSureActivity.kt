/*
 * Confirmation screen for the device held in UserInfo. On setup it reads that device's mac and
 * type, attaches a WashPresenter, queries the temperature, subscribes to the system topic and
 * starts kneading. The presenter answers through the DeviceStatusView callbacks, and showProgress
 * stores the latest state, which the click handler uses to choose between restarting kneading and
 * a toast. The first status report for this mac opens WashControlActivity, closes this screen and
 * sets isNavigated. Between onStart and onStop it also shows EventBus download results as toasts
 * and messages in a RemindDialog.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.R
import app.util.UiUtils
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.mvp.view.DeviceStatusView
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.WashPresenter
import app.common.DeviceHelper
import kotlinx.android.synthetic.main.activity_base_sure.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class WashSureActivity : BaseSureActivity(), DeviceStatusView {

    /**
     * Kodein.lazy builds this container only on first use, which is the first read of mPresenter,
     * and singleton gives one WashPresenter per container.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<WashPresenter>() with singleton { WashPresenter(this@WashSureActivity) }
    }
    val mPresenter: WashPresenter by instance()

    /**
     * Last state reported by showProgress for the current device; it starts at 0, so a click
     * before any report falls to the cook_error toast.
     */
    private var deviceState: Int = 0
    private var mac: String = ""
    private var deviceType: String = ""
    private var isNavigated = false
    private var navCount: Int = 0

    override fun initView() {
        startTimer()
        // The mac is copied once here, and showSwitch compares against this copy, while showToggle
        // and showProgress read UserInfo.device.mac afresh.
        mac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.attachView(this)
        mPresenter.queryTemperature(deviceType, mac)
        mPresenter.subscribeSysTopic(deviceType, mac)
        mPresenter.startKneading()
        setTitleRes(R.string.wash)
    }

    override fun onRecentClick() {
        // When offline, only the network error toast is shown, whatever deviceState holds.
        if (mPresenter.isOnline) {
            when (deviceState) {
                5 -> {
                    mPresenter.startKneading()
                }
                6 -> {
                    UiUtils.showToast(this, R.string.download_msg)
                }
                7 -> {
                    UiUtils.showToast(this, R.string.update_error)
                }
                else -> UiUtils.showToast(this, R.string.cook_error)
            }
        } else {
            UiUtils.showToast(this, R.string.mqtt_net_error)
        }
    }

    override fun showSwitch(mac: String, isOn: Boolean) {
        if (mac == this.mac) {
            netIv.setImageResource(DeviceHelper.getWifiIcon(isOn))
        }
    }

    override fun showStatusWithFlag(mac: String, bakStateCode: Int, isSupportResetWifi: Boolean) {
        // Only navigate to the control screen once
        if ((mac == this.mac) && navCount == 0) {
            UiUtils.startActivity(this, WashControlActivity::class.java)
            isNavigated = true
            // finish() does not end this method, so the counter still increments and stops any
            // later call from navigating again.
            finish()
            navCount++
        }
    }

    override fun onFinish() {

    }

    override fun showToggle(mac: String, hasPrimaryKey: Boolean) {
        // isNavigated is set once the control screen has been opened, after which this detail
        // screen is no longer started.
        if (UserInfo.device.mac == mac && !isNavigated) {
            UiUtils.startActivity(this, DeviceDetailActivity::class.java)
        }
    }

    override fun showStatus(mac: String, bakStateCode: Int) {

    }

    override fun showError(msg: String, code: Int) {

    }

    override fun showProgress(mac: String, deviceState: Int, modelId: Int) {
        if (UserInfo.device.mac == mac) {
            this.deviceState = deviceState
            // A negative modelId leaves the stored current model unchanged.
            if (modelId >= 0) {
                UserInfo.device.currentModel = modelId
            }
        }
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (!event.successList.isEmpty()) {
            // With successList ["A","B"], the toast reads "A,B" followed by the download_success
            // text, and both toasts appear if both lists are non-empty.
            UiUtils.showToast(this, msg = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (!event.errorList.isEmpty()) {
            UiUtils.showToast(this, msg = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this@WashSureActivity, formatUpdateResult(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with the unregister in onStop, so events arrive only while the
        // activity is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
