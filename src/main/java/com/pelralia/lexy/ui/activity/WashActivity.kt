/*
 * Wash screen with a 120-second countdown from BaseCountDownActivity. WashPresenter pushes device
 * updates through the DeviceStatusView callbacks. Only the online flag and the last status code
 * for the current device are kept. The begin button uses both to choose between a confirm dialog
 * and a toast. Between onStart and onStop the activity is registered on EventBus and shows
 * download results and update messages. The back key opens DeviceDetailActivity instead of running
 * the default handling.
 */
package com.pelralia.lexy.ui.activity

import android.view.KeyEvent
import android.widget.ImageView
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.WashPresenter
import app.mvp.view.DeviceStatusView
import app.util.UiUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class WashActivity:BaseCountDownActivity(), DeviceStatusView {

    /**
     * Singleton here means one presenter and one dialog per activity instance; each is built
     * lazily when its delegated property below is first read.
     */
    override val kodein = Kodein {
        bind<WashPresenter>() with singleton { WashPresenter(this@WashActivity) }
        bind<RemindTwoButtonDialog>() with singleton {
            val dialog = RemindTwoButtonDialog(this@WashActivity, getString(R.string.send_device_msg), getString(R.string.wash_sure_title))
            dialog.setSure(getString(R.string.affirm))
            dialog
        }
    }

    private val mPresenter: WashPresenter by instance()
    private val mDialog: RemindTwoButtonDialog by instance()

    /**
     * Status code from the most recent showProgress call for this device. It stays 0 until one
     * arrives, and 0 takes the else branch in onBeginClick.
     */
    private var lastMessageType = 0

    override fun showToggle(mac: String, isDown: Boolean) {

    }

    override fun showError(msg: String, code: Int) {

    }

    override fun showSwitch(mac: String, isOpen: Boolean) {
        // Messages for other devices are ignored. The online state is copied into the presenter
        // because onBeginClick checks it there.
        if (UserInfo.isSameDevice(mac)) {
            setOnlineStatus(isOpen)
            mPresenter.online = isOpen
        }
    }

    override fun showProgress(mac: String, statusCode: Int, orderSequence: Int) {
        if (UserInfo.isSameDevice(mac)) {
            lastMessageType = statusCode
            // A negative sequence leaves the stored currentModel unchanged.
            if (orderSequence >= 0) {
                UserInfo.device.currentModel = orderSequence
            }
        }
    }

    override fun showStatus(mac: String, status: Int) {

    }

    override fun showStatusWithFlag(mac: String, status: Int, success: Boolean) {

    }

    override fun onFinish() {

    }

    override fun onCountdownEnd() {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    fun onTimeout() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into a destroyed view.
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if (result.successList.isNotEmpty()) {
            // For example, successList ["a","b"] gives "a,b" followed by the download_success
            // text. Both toasts can show for one result.
            val text = result.successList.joinToString(",") + getString(R.string.download_success)
            UiUtils.showToast(this, text = text, duration = 1)
        }
        if (result.errorList.isNotEmpty()) {
            val text = result.errorList.joinToString(",") + getString(R.string.download_failed)
            UiUtils.showToast(this, text = text, duration = 1)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true keeps the default back handling from running after
            // DeviceDetailActivity is started.
            UiUtils.startActivity(this, DeviceDetailActivity::class.java)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val content = formatUpdateResult(event)
        val dialog = RemindDialog(this, content)
        dialog.show()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so events are only delivered while the activity is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        initTotalSeconds(120)
        setTitleText(R.string.wash)
        setBeginText(R.string.begin_wash)
        // The view must be attached before the query and subscription so their results can reach
        // the callbacks.
        mPresenter.attachView(this)
        mPresenter.queryCurrentStatus(UserInfo.device.type, UserInfo.device.mac)
        mPresenter.subscribeTopic(UserInfo.device.type, UserInfo.device.mac)
        fromDevice = true
        findViewById<ImageView>(R.id.backIv)!!.setImageResource(R.drawable.common_nav_icon_back1)
        // Applies the presenter's current online value right away, before any switch message
        // arrives.
        showSwitch(UserInfo.device.mac, mPresenter.online)
    }

    override fun initData() {
        super.initData()
    }

    override fun onBeginClick() {
        // The offline check comes first, so a stale status code never opens the dialog while
        // offline.
        if (!mPresenter.online) {
            UiUtils.showToast(this, R.string.mqtt_net_error)
        } else {
            // 5: washing can start, 6: download in progress, 7: update in progress
            when(lastMessageType){
                5 -> {
                    // The listener is set again on every click. Confirming opens WashSureActivity.
                    mDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
                        override fun onYesButtonClick() {
                            UiUtils.startActivity(this@WashActivity, WashSureActivity::class.java)
                        }
                    })
                    mDialog.show()
                }
                6 -> {
                    UiUtils.showToast(this, R.string.download_msg)
                }
                7 -> {
                    UiUtils.showToast(this, R.string.update_error)
                }
                else -> {
                    UiUtils.showToast(this, R.string.cook_error)
                }
            }
        }
    }

}
