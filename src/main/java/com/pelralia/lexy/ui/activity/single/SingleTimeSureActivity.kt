/*
 * Sends a set command built from the caller's parameter list to the current device over MQTT, then
 * waits for the device to report a time value before moving on to SingleTimeConcolActivity.
 * Presenter callbacks update shared state: lastStatus holds the device state, and jumpCount makes
 * sure the move happens only once. The user can resend the same command through onRecentClick, but
 * only while the device is online and its state is 0. initView must run before any callback,
 * because it creates and attaches the presenter. EventBus delivery runs only between onStart and
 * onStop.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import app.util.UiUtils.showToast
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mqtt.model.ParamBean
import com.pelralia.lexy.mqtt.model.SetResultBean
import com.pelralia.lexy.mqtt.model.TimeStartBean
import app.view.cook.TimeStartView
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.TimeValueBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.device.presenter.TimeChoosePresenter
import com.pelralia.lexy.ui.activity.BaseSureActivity
import app.common.DeviceHelper
import app.common.MqttManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import kotlin.properties.Delegates

class SingleTimeSureActivity : BaseSureActivity() ,
    TimeStartView{

    /**
     * Reading this before initView assigns it throws IllegalStateException, and onDestroy depends
     * on it being set.
     */
    var mPresenter by Delegates.notNull<TimeChoosePresenter>()
    override fun showTimeNextMenu(info: NextMenuInfoBean) {

    }

    override fun onFinish() {

    }

    override fun showTimeSetResult(result: SetResultBean) {
        // Replies are matched by sequence number, so only the reply to this screen's own command
        // (66666) counts, and only while the screen has not yet moved on.
        if (result.data.sequence == sequenceId && jumpCount == 0) {
            val allSuccess: Boolean = DeviceHelper.isAllSetSuccess(result)
            if (!allSuccess) {
                showToast(R.string.set_device_failed)
            }
        }
    }

    override fun setTimeEnabled(mac: String, status: Boolean) {
        if (mac == deviceMac) {
            finish()
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showError(msg: String, code: Int) {

    }

    private var timeData by Delegates.notNull<TimeValueBean>()
    /**
     * Starts from the presenter's state when the screen opens and is updated later by
     * showProgress.
     */
    private var lastStatus = 0
    private var params: ArrayList<ParamBean>? = null
    /**
     * Goes from 0 to 1 on the first time-value report, so later reports and set results are
     * ignored.
     */
    private var jumpCount = 0
    private var deviceMac = ""
    private var productId = ""
    private var title = ""
    /**
     * This tag is placed in the outgoing set message, and showTimeSetResult compares replies
     * against it.
     */
    val sequenceId = 66666
    /**
     * Built once in initView; a resend reuses the same string.
     */
    private var cookParams = ""
    override val kodein = Kodein {

    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if (!result.successList.isEmpty()) {
            // With successList ["a","b"], the toast shows "a,b" followed by the download-success
            // text.
            showToast(msg = result.successList.joinToString(separator = ",") + getString(R.string.download_success), duration = 1)
        }
        if (!result.errorList.isEmpty()) {
            showToast(msg = result.errorList.joinToString(separator = ",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this@SingleTimeSureActivity, formatUpdateResult(event))
            .show()
    }


    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means the MAIN-thread handlers only run
        // while the screen is visible.
        EventBus.getDefault().register(this)
    }


    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    override fun initView() {
        startTimer()
        mPresenter = TimeChoosePresenter(this)
        deviceMac = UserInfo.device.mac
        productId = UserInfo.device.productId
        // The presenter is attached before the subscribe and query calls, so replies to them reach
        // this view.
        mPresenter.attachView(this)
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", productId, deviceMac)
        mPresenter.queryWorkMode(productId, deviceMac)
        lastStatus = mPresenter.deviceState
        title = intent.getStringExtra("name") ?: ""

        // This is a safe cast: if the extra is missing, params stays null, no command is sent, and
        // a resend does nothing.
        params = intent.getSerializableExtra("data") as? ArrayList<ParamBean>
        timeData = intent.getSerializableExtra("time") as TimeValueBean
        params?.apply {
            val find = find { it.name == "cook_mode" }
            // Throws if no entry is named "cook_mode". Otherwise its string value is parsed, for
            // example "3" becomes 3.
            mPresenter.currentCookMode = find!!.value.toInt()
            cookParams = MqttManager.buildSetMessage(this, sequenceId)
            mPresenter.sendData(cookParams, productId, deviceMac)
        }
        findViewById<TextView>(R.id.mTitleTv).setText(title)
    }


    override fun onRecentClick() {
        // The online check runs before the state check, so an offline device always gets the
        // network toast.
        if (!mPresenter.online) {
            showToast(R.string.mqtt_net_error)
            return
        }

        // 0 means the device is free; 6 and 7 are the download and update states
        when (lastStatus) {
            0 -> {
                // Resends the message built in initView.
                params?.apply {
                    mPresenter.sendData(cookParams, productId, deviceMac)
                }
            }

            6 -> {
                showToast(R.string.download_msg)
            }

            7 -> {
                showToast(R.string.update_error)
            }

            else -> {
                showToast(R.string.cook_error)
            }
        }
    }

    override fun showTimeValueWithFlag(mac: String, value: Int, isReset: Boolean) {
        // Works only if params is non-null; otherwise the !! throws. The name, parameters and time
        // are passed on unchanged.
        if (mac == deviceMac && jumpCount == 0) {
            val intent = Intent(this, SingleTimeConcolActivity::class.java)
            intent.putExtra("name", title)
            intent.putExtra("data", params!!)
            intent.putExtra("time", timeData)
            startActivity(intent)
            finish()
            jumpCount++
        }
    }

    override fun showTimeValue(mac: String, value: Int) {

    }

    override fun showTimeStart(mac: String, data: TimeStartBean) {

    }

    override fun showProgress(mac: String, state: Int, speed: Int) {
        if (UserInfo.device.mac == mac) {
            // Whatever state this last reports decides which branch onRecentClick takes.
            lastStatus = state
        }
    }

    override fun showSwitch(mac: String, flag: Boolean) {
        if (deviceMac == mac) {
            // Switches the network icon to match whether this device is online.
            findViewById<ImageView>(R.id.netIv).setImageResource(DeviceHelper.getWifiIcon(flag))
        }
    }
}
