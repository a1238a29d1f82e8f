/*
 * Confirmation screen shown before a custom cook starts. initView reads the current device, turns
 * the parameters passed in the intent into a set-command with a fixed sequence, and hands it to
 * the presenter. Presenter callbacks are acted on only when their mac matches this device. They
 * update the state code and Wi-Fi icon, report a failed set, or open SingleCustomActivity once.
 * onRecentClick republishes the stored command only while the state code is 0. EventBus events
 * reach the screen only between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.CurrentTempBean
import com.pelralia.lexy.mqtt.model.CustomCookBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mqtt.model.ParamBean
import com.pelralia.lexy.mqtt.model.SetResultBean
import app.view.cook.CustomCookView as SingleCustomView
import com.pelralia.lexy.mvp.model.bean.ChooseInfoData
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import app.device.presenter.CustomCookPresenter as SingleCustomPresenter
import com.pelralia.lexy.ui.activity.BaseSureActivity
import app.common.MqttManager
import app.common.DeviceHelper as SetResult
import app.util.UiUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import kotlin.properties.Delegates

class SingleCustomSureActivity : BaseSureActivity(), SingleCustomView {

    /**
     * Reading this before initView assigns it throws IllegalStateException, and onDestroy relies
     * on that assignment having happened.
     */
    var mPresenter: SingleCustomPresenter by Delegates.notNull()
        private set
    /**
     * Device state code: 0 allows publishing, and 6 and 7 each get their own toast. It is seeded
     * in initView and later replaced by showCustomCookLevel.
     */
    private var status: Int = 0
    /**
     * This is null when the intent lacks a matching "data" extra. In that case no command is built
     * and cookCommand stays empty.
     */
    private var paramList: ArrayList<ParamBean>? = null
    private var dataList: ArrayList<ChooseInfoData> by Delegates.notNull()

    private var mac = ""
    private var name = ""
    private var cookCommand = ""
    /**
     * Only the zero check matters here. It keeps a repeated callback from starting
     * SingleCustomActivity a second time before finish takes effect.
     */
    private var launched = 0 //是否已经跳走了
    private var productId = ""
    /**
     * Fixed sequence stamped on the set message, so showSetResult can pick out replies to this
     * request.
     */
    private val requestSequence = 777777//请求的sequence

    override val kodein: Kodein = Kodein.lazy { }

    /**
     * The data and isSuccess values are ignored, so any callback for this mac moves on. Because of
     * the `!!`, it throws if paramList is null.
     */
    override fun showCustomCookWithFlag(mac: String, data: CustomCookBean, isSuccess: Boolean) {
        if (mac == this.mac) {
            if (launched == 0) {
                val intent = Intent(this@SingleCustomSureActivity, SingleCustomActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("data", paramList!!)
                intent.putExtra("content", dataList)
                startActivity(intent)
                finish()
                // Incremented after finish, which only schedules closing and does not stop this
                // method.
                launched++
            }
        }
    }

    override fun setCustomCookChecked(mac: String, flag: Boolean) {
        if (mac == this.mac) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Each toast shows the joined names followed by a localized suffix; for example, ["a","b"]
        // gives "a,b" plus the download_success text.
        if (event.successList.isNotEmpty()) {
            UiUtils.showToast(this@SingleCustomSureActivity, message = event.successList.joinToString(",") + getString(R.string.download_success), type = 1)
        }

        if (event.errorList.isNotEmpty()) {
            UiUtils.showToast(this@SingleCustomSureActivity, message = event.errorList.joinToString(",") + getString(R.string.download_failed), type = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val dialog = RemindDialog(this@SingleCustomSureActivity, formatUpdateResult(event))
        dialog.show()
    }

    override fun onStart() {
        super.onStart()
        // Registering and unregistering are paired with onStart and onStop, because EventBus
        // throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        startTimer()
        mPresenter = SingleCustomPresenter(this)
        mac = UserInfo.device.mac
        productId = UserInfo.device.productId
        // The presenter is attached before any subscribe or request call. status then takes
        // whatever deviceState holds right after the request is made.
        mPresenter.attachView(this)
        // Topic template whose two placeholders take productId and mac, in that order.
        mPresenter.subscribe("/laike/%1s/%2s/json/SER/APP/online", productId, mac) //获取设备在线状态
        mPresenter.requestDeviceState(productId, mac)
        status = mPresenter.deviceState
        name = intent.getStringExtra("name") ?: ""
        paramList = intent.getSerializableExtra("data") as? ArrayList<ParamBean>
        // The unsafe cast throws if the "content" extra is missing or has another type.
        dataList = intent.getSerializableExtra("content") as ArrayList<ChooseInfoData>

        paramList?.let {
            // This throws if no "cook_mode" entry exists, or if its value is not an integer
            // string.
            mPresenter.cookMode = it.find { item -> item.name == "cook_mode" }!!.value.toInt()
            // The command is built once and reused by onRecentClick.
            cookCommand = MqttManager.buildSetMessage(it, requestSequence)
            mPresenter.sendCookData(cookCommand, productId, mac)
        }


        findViewById<TextView>(R.id.mTitleTv).text = name


    }

    override fun showCurrentTemp(mac: String, data: CurrentTempBean) {
        //do nothing
    }

    override fun showNextMenu(info: NextMenuInfoBean) {
        //do nothing
    }

    override fun onRecentClick() {
        if (!mPresenter.isConnected) {
            UiUtils.showToast(this@SingleCustomSureActivity, R.string.mqtt_net_error)
            return
        }

        when (status) {
            0 -> {
                paramList?.let {
                    // This publishes only when parameters arrived; otherwise cookCommand would be
                    // empty.
                    mPresenter.publish(productId, mac, cookCommand)
                }
            }
            6 -> {
                UiUtils.showToast(this@SingleCustomSureActivity, R.string.download_msg)
            }
            7 -> {
                UiUtils.showToast(this@SingleCustomSureActivity, R.string.update_error)
            }
            else -> {
                UiUtils.showToast(this@SingleCustomSureActivity, R.string.cook_error)
            }
        }
    }

    override fun showCustomCookLevel(mac: String, status: Int) {
        // This compares against UserInfo.device.mac rather than the copy saved in initView.
        if (UserInfo.device.mac == mac) {
            this.status = status
        }
    }

    override fun showCustomCook(mac: String, data: CustomCookBean) {
        //do nothing
    }

    override fun showSetResult(result: SetResultBean) {

        // A reply counts only if it carries requestSequence and arrives before launch. For
        // example, a reply with sequence 777777 where any item failed shows set_device_failed.
        if (result.data.sequence == requestSequence && launched == 0) {
            if (!SetResult.isAllSetSuccess(result)) {
                UiUtils.showToast(this@SingleCustomSureActivity, R.string.set_device_failed)
            }
        }
    }

    override fun showError(msg: String, errorType: Int) {
        //do nothing
    }

    override fun showLoading() {
        //do nothing
    }

    override fun hideLoading() {
        //do nothing
    }

    override fun showStdProperty(id: String, info: StdPropertyDB) {
        //do nothing
    }

    override fun setCustomCookEnabled(mac: String, flag: Boolean) {
        if (this.mac == mac) {
            // The Wi-Fi icon is chosen by flag.
            findViewById<ImageView>(R.id.netIv).setImageResource(SetResult.getWifiIcon(flag))
        }
    }
}
