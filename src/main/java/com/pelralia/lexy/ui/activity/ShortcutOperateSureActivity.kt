/*
 * Confirmation screen that starts a shortcut operation on the current device and forwards to
 * another screen when device updates arrive. initView snapshots the operation and device from
 * UserInfo, attaches the presenter, subscribes to the device, queries its status and sends the
 * knead command. The presenter reports back through the TimerControlView callbacks. These filter
 * by MAC address and record the latest status, which onRecentClick uses to decide whether to
 * resend.
 */
package com.pelralia.lexy.ui.activity

import android.widget.ImageView
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.ShortcutOperatePresenter
import app.mvp.view.TimerControlView
import app.common.DeviceHelper
import app.util.UiUtils
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 快捷菜单 - 执行确认
 */

class ShortcutOperateSureActivity : BaseSureActivity(), TimerControlView {

    override val kodein: Kodein = Kodein.lazy {
        bind<ShortcutOperatePresenter>() with singleton { ShortcutOperatePresenter(this@ShortcutOperateSureActivity) }
    }

    private val mPresenter: ShortcutOperatePresenter by instance()

    /**
     * Last status reported for the current device; it stays 0 until showProgress runs.
     */
    private var status: Int = 0
    private var currentTime = 0
    private var operateType: Int = 0
    /**
     * count and hasGo make showTimerDetail navigate at most once and then stop showTimerFlag from
     * opening the device detail screen.
     */
    private var count = 0
    private var hasGo = false
    private var deviceMac = ""
    private var deviceType = ""

    /**
     * Compares against the live UserInfo.device.mac rather than the deviceMac snapshot taken in
     * initView.
     */
    override fun showTimerFlag(mac: String, flag: Boolean, index: Int) {
        if (UserInfo.device.mac == mac && !hasGo) {
            UiUtils.toActivity(this, DeviceDetailActivity::class.java)
        }
    }

    override fun showTimerLevel(mac: String, level: Int) {

    }

    override fun showTimerDetail(mac: String, switchFlag: Int, timerFlag: Boolean, index: Int) {
        // Only the first matching callback opens the control screen and finishes this one; later
        // callbacks see a count of 1 and do nothing.
        if (deviceMac == mac && count == 0) {
            UiUtils.toActivity(this, ShortcutOperateControlActivity::class.java)
            hasGo = true
            finish()
            count++
        }
    }

    override fun showProgress(mac: String, status: Int, timerCount: Int) {
        if (UserInfo.device.mac == mac) {
            this.status = status
            if (timerCount >= 0) {
                UserInfo.device.currentModel = timerCount
            }
        }
    }

    override fun showSwitch(mac: String, switchOn: Boolean) {
        if (deviceMac == mac) {
            findViewById<ImageView>(R.id.netIv)!!.setImageResource(DeviceHelper.instance.getWifiIcon(switchOn))
        }
    }

    override fun showTimerText(mac: String) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onFinish() {

    }

    override fun showError(msg: String, code: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun initView() {
        startTimer()
        operateType = UserInfo.operateData.type
        currentTime = UserInfo.operateData.currentTime
        deviceMac = UserInfo.device.mac
        deviceType = UserInfo.device.type
        mPresenter.attachView(this)
        mPresenter.subscribeDevice(deviceType, deviceMac)
        mPresenter.queryDeviceStatus(deviceType, deviceMac)
        // The command uses the type and time copied above, so the snapshot must be taken before
        // this call.
        mPresenter.sendKnead(operateType, currentTime)
        setTitleRes(UserInfo.operateData.titleText)
    }

    override fun onRecentClick() {
        // Offline is checked first. After that, status 5 is the only value that resends the
        // command, and 6 and 7 show their own messages. Anything else, including the initial 0,
        // shows the cook error.
        if (!mPresenter.online) {
            UiUtils.showToast(this, R.string.mqtt_net_error)
            return
        }
        when (status) {
            7 -> UiUtils.showToast(this, R.string.update_error)
            6 -> UiUtils.showToast(this, R.string.download_msg)
            5 -> mPresenter.sendKnead(operateType, currentTime)
            else -> UiUtils.showToast(this, R.string.cook_error)
        }
    }

}
