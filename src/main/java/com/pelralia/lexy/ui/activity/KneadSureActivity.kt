/*
 * Drives a confirmation screen for starting a kneading run on the device stored in
 * UserInfo.device. initView attaches the presenter, copies the device's mac and type, and reads
 * the "date" extra. It then queries temperature, subscribes to the system topic and sends the
 * knead command. Presenter callbacks act only when their mac matches this device: progress reports
 * update status, which onRecentClick uses to choose between resending and a toast, and a
 * knead-data reply either opens KneadActivity or shows an error. Download and message events
 * arrive through EventBus only between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity

import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import app.common.DeviceHelper
import app.presenter.CookingDevicePresenter
import app.mvp.view.KneadControlView
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.UserInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import app.util.UiUtils

class KneadSureActivity : BaseSureActivity(), KneadControlView {

    /**
     * The presenter is a singleton within this activity's own container, built with the activity
     * itself; mPresenter is resolved from it on first access.
     */
    override val kodein = Kodein {
        bind<CookingDevicePresenter>() with singleton { CookingDevicePresenter(this@KneadSureActivity) }
    }

    private val mPresenter: CookingDevicePresenter by instance()

    /**
     * Last status reported by showProgress for this device; it stays 0 until a report arrives, so
     * an early onRecentClick falls to the cook_error toast.
     */
    private var status = 0
    private var mac = ""
    private var type = ""
    /**
     * Taken from the "date" intent extra (0 if absent) and passed unchanged to every
     * sendKneadCommand call.
     */
    private var date = 0

    override fun showKneadLevel(mac: String, kneadLevel: Int) {

    }

    override fun showKneadFlag(mac: String, kneadFlag: Boolean) {

    }

    override fun showKneadData(mac: String, info: KneadBean, kneadFlag: Boolean) {
        if (this.mac == mac) {
            if (kneadFlag) {
                // The reply is handed on under the key "date", and finish() removes this screen so
                // Back does not return to it.
                UiUtils.startActivity(this, KneadActivity::class.java, "date", info)
                finish()
            } else {
                UiUtils.showToast(this, R.string.set_error)
            }
        }
    }

    override fun showSwitch(mac: String, status: Boolean) {
        if (this.mac == mac) {
            findViewById<ImageView>(R.id.netIv)!!.setImageResource(DeviceHelper.instance.getWifiIcon(status))
        }
    }

    override fun onFinish() {
    }

    override fun showError(msg: String, resultCode: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps subscriptions balanced, so events are
        // delivered only while the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if (!event.successList.isEmpty()) {
            // The names are joined with commas before the suffix, e.g. ["a","b"] becomes "a,b"
            // followed by the download_success text.
            UiUtils.showToast(this, text = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            UiUtils.showToast(this, text = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun initView() {
        // attachView runs before any request so presenter callbacks have a view, and mac and type
        // are copied before the calls that use them.
        startTimer()
        mPresenter.attachView(this)
        mac = UserInfo.device.mac
        type = UserInfo.device.type

        date = intent.getIntExtra("date", 0)

        setTitleRes(R.string.knead_dough)
        mPresenter.queryTemperature(type, mac)
        mPresenter.subscribeSysTopic(type, mac)
        // These are the same arguments that onRecentClick resends when status is 5.
        mPresenter.sendKneadCommand(mac, type, date, 1, 3)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val mConfiguration = this.resources.configuration //获取设置的配置信息
        val ori = mConfiguration.orientation //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onRecentClick() {
        // The online check comes first, so no status is consulted while the connection is down.
        if (!mPresenter.online) {
            UiUtils.showToast(this, R.string.mqtt_net_error)
            return
        }

        when (status) {
            5 -> mPresenter.sendKneadCommand(mac, type, date, 1, 3)
            6 -> UiUtils.showToast(this, R.string.download_msg)
            7 -> UiUtils.showToast(this, R.string.update_error)
            else -> UiUtils.showToast(this, R.string.cook_error)
        }
    }

    override fun showKnead(mac: String) {
        // This compares against UserInfo.device.mac directly rather than the copied field.
        if (UserInfo.device.mac == mac) {
            UiUtils.startActivity(this, DeviceDetailActivity::class.java)
        }
    }

    override fun showProgress(mac: String, status: Int, workMode: Int) {
        if (this.mac == mac) {
            this.status = status
            // A negative workMode leaves the stored currentModel unchanged, while status is still
            // updated.
            if (workMode >= 0) {
                UserInfo.device.currentModel = workMode
            }
        }
    }

}
