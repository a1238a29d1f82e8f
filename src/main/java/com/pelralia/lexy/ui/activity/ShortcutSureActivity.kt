/*
 * Shows a confirmation screen that sends a shortcut menu command to the current device, then opens
 * ShortcutControlActivity once the device returns shortcut data. initView records the device MAC,
 * attaches the view to ShortcutPresenter, queries temperature, subscribes to the system topic,
 * normalizes the menu id and sends the command. Presenter callbacks are ignored unless their MAC
 * matches deviceMac. showProgress keeps the latest device state, and onRecentClick uses that state
 * to decide whether to resend. EventBus delivers download results and update messages only between
 * onStart and onStop.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mqtt.model.ShortcutDataBean
import app.mvp.view.ShortcutControlView
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.ShortcutPresenter
import app.common.DeviceHelper
import app.util.UiUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ShortcutSureActivity : BaseSureActivity(), ShortcutControlView {

    /**
     * The singleton lives in this activity's own Kodein container, so each activity instance gets
     * its own presenter built around itself.
     */
    override val kodein = Kodein {
        bind<ShortcutPresenter>() with singleton { ShortcutPresenter(this@ShortcutSureActivity) }
    }

    /**
     * A delegated property resolved from the kodein container above on first access.
     */
    val mPresenter by instance<ShortcutPresenter>()

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    /**
     * Holds the last state from showProgress for this device. It stays 0 until the first report,
     * and onRecentClick treats 0 like any other unknown state.
     */
    private var deviceState = 0

    /**
     * Copied from UserInfo.device in initView. Every presenter callback compares its mac against
     * this value.
     */
    private var deviceMac = ""

    /**
     * Holds the normalized menu id, which is sent with every shortcut command and passed on to
     * ShortcutControlActivity.
     */
    private var menuId = ""

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means the @Subscribe handlers only fire
        // while the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initData() {
        super.initData()
        setTitleRes(R.string.shortcut_menu)
    }

    override fun initView() {
        startTimer()
        deviceMac = UserInfo.device.mac
        // The view is attached before the first presenter call so that replies can reach this
        // activity.
        mPresenter.attachView(this)
        mPresenter.queryTemperature(UserInfo.device.type, deviceMac)
        mPresenter.subscribeSysTopic(UserInfo.device.type, deviceMac)
        // A missing extra becomes an empty string, which falls through to the else branch and is
        // sent unchanged.
        val menu = intent.getStringExtra("menuId") ?: ""
        // For example, "90010" or "90011" becomes "9001", and "90020", "90021" or "90022" becomes
        // "9002". Any other id, such as "9003", is kept as it is.
        menuId = when (menu) {
            "90010", "90011" -> "9001"
            "90020" -> "9002"
            "90021" -> "9002"
            "90022" -> "9002"
            else -> menu
        }
        mPresenter.sendShortcutCommand(UserInfo.device.type, deviceMac, menuId)
    }

    override fun onRecentClick() {
        // When offline, only the network error toast is shown and nothing is sent.
        if (!mPresenter.online) {
            UiUtils.showToast(this, R.string.mqtt_net_error)
        } else {
            // Only state 5 resends the same command. State 7 and state 6 show their own messages,
            // and any other state, including the initial 0, shows cook_error.
            when (deviceState) {
                5 -> {
                    mPresenter.sendShortcutCommand(UserInfo.device.type, deviceMac, menuId)
                }
                7 -> {
                    UiUtils.showToast(this, R.string.update_error)
                }
                6 -> {
                    UiUtils.showToast(this, R.string.download_msg)
                }
                else -> {
                    UiUtils.showToast(this, R.string.cook_error)
                }
            }
        }
    }

    override fun showShortcutData(mac: String, data: ShortcutDataBean, result: Boolean) {
        // Data reported for any other device is dropped.
        if (deviceMac == mac) {
            if (result) {
                // On success, the shortcut data and the normalized menuId go to the control
                // screen, and finish() keeps this screen out of the back stack.
                val intent = Intent(this, ShortcutControlActivity::class.java)
                intent.putExtra("content", data)
                intent.putExtra("menuId", menuId)
                startActivity(intent)
                finish()
            } else {
                UiUtils.showToast(this, R.string.set_error)
            }
        }
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    /**
     * Only a timeout toast is shown, and the activity stays open.
     */
    override fun onFinish() {
        UiUtils.showToast(this, R.string.net_timeout)
    }

    override fun showShortcutLevel(mac: String, level: Int) {
    }

    override fun showShortcutFlag(mac: String, isRunning: Boolean) {
    }

    override fun showShortcut(mac: String) {
    }

    override fun showProgress(mac: String, state: Int, model: Int) {
        if (deviceMac == mac) {
            deviceState = state
            // A negative model leaves UserInfo.device.currentModel untouched. UserInfo is shared,
            // so other screens see the new model.
            if (model >= 0) {
                UserInfo.device.currentModel = model
            }
        }
    }

    override fun showSwitch(mac: String, boolean: Boolean) {
        if (deviceMac == mac) {
            // The Wi-Fi icon is chosen by DeviceHelper from the reported on/off flag.
            findViewById<ImageView>(R.id.netIv)!!.setImageResource(DeviceHelper.instance.getWifiIcon(boolean))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After detaching, the presenter no longer calls back into this finished activity.
        mPresenter.detachView()
    }

    override fun showError(msg: String, code: Int) {
    }

    /**
     * 下载结果，成功，失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Both lists may be non-empty, which gives two toasts, success first. For example,
        // successList ["A","B"] produces "A,B" followed by the download_success text.
        if (event.successList.isNotEmpty()) {
            //成功
            val mainText = event.successList.joinToString(",") + getString(R.string.download_success)
            UiUtils.showToast(this@ShortcutSureActivity, text = mainText, duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            //失败
            val errorText = event.errorList.joinToString(",") + getString(R.string.download_failed)
            UiUtils.showToast(this@ShortcutSureActivity, text = errorText, duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // formatUpdateResult, inherited from the base class, builds the dialog text from the
        // event.
        RemindDialog(this@ShortcutSureActivity, formatUpdateResult(event)).show()
    }
}
