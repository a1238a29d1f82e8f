package com.pelralia.lexy.ui.activity

import android.net.wifi.WifiInfo
import android.os.CountDownTimer
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import app.util.UiUtils
import com.pelralia.lexy.MainActivity
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.blelink.DeviceInfo
import com.pelralia.lexy.blelink.DeviceListener
import com.pelralia.lexy.blelink.ModuleInfo
import com.pelralia.lexy.blelink.StatusInfo
import com.pelralia.lexy.blelink.v1.BleLinker
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.mvp.view.InputView
import com.pelralia.lexy.mvp.model.bean.CheckSnBean
import com.pelralia.lexy.mvp.model.bean.InfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.DeviceConnectPresenter
import com.hiflying.smartlink.OnSmartLinkListener
import com.hiflying.smartlink.SmartLinkedModule
import com.hiflying.smartlink.v7.MulticastSmartLinker
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_device_connect.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import kotlin.properties.Delegates

/**
 * 添加设备 连接中
 */
class DeviceConnectActivity : BaseActivity(), View.OnClickListener, InputView, OnSmartLinkListener, DeviceListener {

    /**
     * The activity's own Kodein container. Each binding is a singleton, so the timer, presenter
     * and BLE linker are each built once per activity, on first access through the delegates
     * declared below.
     */
    override val kodein = Kodein {
        bind<CountDownTimer>() with singleton {
            // Counts 60000 ms in 600 ms steps, so onTick fires about 100 times while progress
            // climbs toward 100. Each start, whether in initView or onDeviceResult, opens a fresh
            // 60 s window; onFinish is the failure outcome when nothing cancels it first.
            object : CountDownTimer(60000, 600) {
                override fun onFinish() {
                    // Forces the ring to full, because the last tick can land below 100.
                    circleProgress.setProgress(100)
                    // addType 3 is the reset flow and always ends with reset_failed. Other flows
                    // pick a message from the stored code, or from the absence of a reported mac.
                    if (UserInfo.addDeviceInfo.addType != 3) {
                        if (UserInfo.addDeviceInfo.code > 0) {
                            // Maps a positive code to a string resource, the same table used in
                            // onDeviceResult and showError. The resource suffix does not always
                            // match the code: 1002 shows the _1005 text and 1004 shows the _1007
                            // text. Any unlisted code falls back to the generic message.
                            val messageId = when (UserInfo.addDeviceInfo.code.toInt()) {
                                107 -> R.string.distribution_network_error_1001
                                108 -> R.string.distribution_network_error_1004
                                1006 -> R.string.distribution_network_error_1006
                                1002 -> R.string.distribution_network_error_1005
                                1003 -> R.string.distribution_network_error_1003
                                1004 -> R.string.distribution_network_error_1007
                                else -> R.string.distribution_network_error
                            }
                            errorMessage = (getString(messageId)!!)
                        } else if (UserInfo.addDeviceInfo.mac.isNullOrEmpty()) {
                            errorMessage = (getString(R.string.distribution_network_error_1003)!!)
                        } else if (UserInfo.addDeviceInfo.code > 0) {
                            val messageId = when (UserInfo.addDeviceInfo.code.toInt()) {
                                107 -> R.string.distribution_network_error_1001
                                108 -> R.string.distribution_network_error_1004
                                1006 -> R.string.distribution_network_error_1006
                                1002 -> R.string.distribution_network_error_1005
                                1003 -> R.string.distribution_network_error_1003
                                1004 -> R.string.distribution_network_error_1007
                                else -> R.string.distribution_network_error
                            }
                            errorMessage = (getString(messageId)!!)
                        } else {
                            errorMessage = (getString(R.string.distribution_network_error)!!)
                        }
                    } else {
                        errorMessage = (getString(R.string.reset_failed)!!)
                        failedTv.setText(R.string.reset_failed)
                    }
                    // errorMessage must already be set, because showConnectState(2) copies it into
                    // failedNumTv. keepScreenOn keeps the display awake while the result is shown.
                    hideLoading()
                    showConnectState(2)
                    errorLayout.keepScreenOn = true
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Elapsed time divided by the step. For example, 30000 ms left gives (60000 -
                    // 30000) / 600 = 50.
                    val value = ((60000 - millisUntilFinished) / 600).toInt()
                    // Guards against the synthetic view lookup returning null when a tick arrives
                    // without the layout.
                    if (circleProgress != null) {
                        circleProgress.setProgress((value * 1.0f).toInt())
                    }
                }
            }
        }

        // The presenter is built with this activity, and initView also attaches it as the view.
        bind<DeviceConnectPresenter>() with singleton { DeviceConnectPresenter(this@DeviceConnectActivity) }

        bind<BleLinker>() with singleton { BleLinker.getInstance(this@DeviceConnectActivity) }
    }

    /**
     * Resolved from the container above on first access.
     */
    private val mPresenter by instance<DeviceConnectPresenter>()

    /**
     * Delegates.notNull throws if this is read before initView assigns it, so onDestroy depends on
     * initView having run.
     */
    private var mStartLinker: MulticastSmartLinker by Delegates.notNull()

    private val mBleLinker by instance<BleLinker>()

    /**
     * Handler created on the activity's thread, used to post log calls from the linker callbacks.
     */
    private val uiHandler = Handler()

    private val mTimer by instance<CountDownTimer>()

    private companion object LogHandler {
        fun logMessage(act: DeviceConnectActivity, s: String) {
        }
    }

    /**
     * Wi-Fi name from the "name" extra. It is also the key passed to sendNetConfig and
     * unsubscribeNetConfig.
     */
    private var ssid = ""

    /**
     * Mac reported through showInput. It is compared with UserInfo.addDeviceInfo.mac.
     */
    private var mac = ""

    /**
     * Text that showConnectState(2) puts into failedNumTv. It is seeded from the "content" extra.
     */
    private var errorMessage: String = ""

    private var macFound = false

    /**
     * The "type" extra, -1 when absent. A positive value selects the initial panel, and 2 makes
     * back and close go to MainActivity instead of finishing.
     */
    private var connectType = 0

    /**
     * Only the first mac is accepted. The flag is set before onDeviceResult, so later callbacks
     * cannot rerun the result handling.
     */
    override fun showInput(mac: String) {
        if (!macFound) {
            this.mac = mac
            macFound = true
            onDeviceResult()
        }
    }

    override fun onTimeOut() {
        UiUtils.log(this, this, "超时")
        uiHandler.post {
            UiUtils.log(this@DeviceConnectActivity, this@DeviceConnectActivity, "超时")
        }
    }

    override fun onCompleted() {
        UiUtils.log(this, this, "onCompleted")
        uiHandler.post {
            UiUtils.log(this@DeviceConnectActivity, this@DeviceConnectActivity, "onCompleted")
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_connect
    }

    /**
     * The presenter is attached and both linkers get this activity as listener before any link is
     * started further down.
     */
    override fun initView() {
        mPresenter.attachView(this)
        mStartLinker = MulticastSmartLinker.getInstance()
        mBleLinker.init()
        mBleLinker.setOnLinkListener(this)
        mStartLinker.linkMode = 2
        mStartLinker.setOnSmartLinkListener(this)
        val intent = intent
        intent?.run {
            connectType = getIntExtra("type", -1)
            errorMessage = getStringExtra("content") ?: ""
            UiUtils.log(this@DeviceConnectActivity, this@DeviceConnectActivity, "name------" + UserInfo.addDeviceInfo.bleName)
            // Linking starts only when the extras carry a non-empty "name". networkWay 2 uses the
            // multicast linker and 3 uses BLE. Any other value starts no link but still starts the
            // timer.
            intent.extras?.run {
                showConnectState(1)
                ssid = getString("name") ?: ""
                val psw = getString("password") ?: ""
                if (ssid.isNotEmpty()) {
                    when (UserInfo.addDeviceInfo.networkWay) {
                        2 -> {
                            mStartLinker.start(applicationContext, psw, ssid)
                            mPresenter.sendNetConfig(ssid)
                        }
                        3 -> {
                            mBleLinker.deviceName = ssid
                            mBleLinker.password = psw
                            mBleLinker.bleName = UserInfo.addDeviceInfo.bleName
                            // If startLink throws, the exception is swallowed and sendNetConfig is
                            // skipped. The timer's onFinish then reports the failure.
                            try {
                                mBleLinker.startLink()
                                mPresenter.sendNetConfig(ssid)
                            } catch (e: Exception) {
                            }
                        }
                    }
                    // Cancelled by onDeviceResult, showError, onClear or onDestroy; otherwise
                    // onFinish shows the failure panel.
                    mTimer.start()
                }
            }
        }
        // A positive type overrides the connecting panel set above. For example, type 2 opens
        // directly on the failure panel showing the "content" message.
        connectType?.run {
            if (this > 0) {
                showConnectState(this)
            }
        }
    }

    override fun initData() {
        backIv.setOnClickListener(this)
        //点击事件
        UiUtils.setClickListener(userHelpTv, this)
        UiUtils.setClickListener(retryTv, this)

    }

    override fun onRetry() {}

    override fun start() {
    }

    /**
     * 1：连接中
     * 2：连接失败
     */
    private fun showConnectState(state: Int) {
        // Any state other than 1 or 2 leaves the views unchanged.
        when (state) {
            1 -> {
                UiUtils.setVisible(connectLayout, true)
                UiUtils.setVisible(errorLayout, false)
                mTitleTv.setText(R.string.connect_device)
            }
            2 -> {
                UiUtils.setVisible(connectLayout, false)
                UiUtils.setVisible(errorLayout, true)
                if (UserInfo.addDeviceInfo.addType == 3) {
                    mTitleTv.setText(R.string.reset_result)
                } else {
                    mTitleTv.setText(R.string.connect_result)
                }
                // Hidden in the reset flow, where failedTv carries the result instead.
                UiUtils.setVisible(failedNumTv, UserInfo.addDeviceInfo.addType != 3)
                failedNumTv.text = errorMessage
            }
        }
    }

    /**
     * Called from showInput and checkSNResult. The net config subscription is stopped first.
     * Nothing further happens unless both the received mac and the stored mac are non-empty; in
     * that case the running timer decides the outcome.
     */
    private fun onDeviceResult() {
        mPresenter.unsubscribeNetConfig(ssid)
        if (mac.isNotEmpty() && !UserInfo.addDeviceInfo.mac.isNullOrEmpty()) {
            //停止计时器
            UiUtils.log(this, this, "code--------" + UserInfo.addDeviceInfo.code)
            mTimer.cancel()
            if (UserInfo.addDeviceInfo.addType != 3) {
                // A positive code counts as failure even when the macs match.
                if (UserInfo.addDeviceInfo.code > 0) {
                    val messageId = when (UserInfo.addDeviceInfo.code.toInt()) {
                        107 -> R.string.distribution_network_error_1001
                        108 -> R.string.distribution_network_error_1004
                        1006 -> R.string.distribution_network_error_1006
                        1002 -> R.string.distribution_network_error_1005
                        1003 -> R.string.distribution_network_error_1003
                        1004 -> R.string.distribution_network_error_1007
                        else -> R.string.distribution_network_error
                    }
                    errorMessage = (getString(messageId)!!)
                    showConnectState(2)
                    errorLayout.keepScreenOn = true
                } else if (mac != UserInfo.addDeviceInfo.mac) {
                    errorMessage = (getString(R.string.distribution_network_error_1005)!!)
                    showConnectState(2)
                    errorLayout.keepScreenOn = true
                } else {
                    // The bind has its own 60 s: a machine that never acknowledges ends in failure.
                    mTimer.start()
                    // The standard flag selects configNetwork or addDevice. The presenter then
                    // reports back through showError or onClear.
                    if (UserInfo.addDeviceInfo.standard) {
                        mPresenter.configNetwork(UserInfo.addDeviceInfo.sn)
                    } else {
                        mPresenter.addDevice(UserInfo.addDeviceInfo.sn)
                    }
                }
            } else {
                if (mac != UserInfo.addDeviceInfo.mac) { //失败
                    errorMessage = if (UserInfo.addDeviceInfo.addType != 3) {
                        getString(R.string.distribution_network_error_1005)
                    } else {
                        getString(R.string.reset_failed)
                    }
                    failedTv.setText(R.string.reset_failed)
                    showConnectState(2)
                    errorLayout.keepScreenOn = true
                } else {
                    // Matching mac in the reset flow: opens ConnectResultActivity with type "1"
                    // and the reset_success text. The timer was already cancelled above.
                    val params = HashMap<String, String>()
                    params.put("type", 1.toString())
                    params.put("content", getString(R.string.reset_success)!!)
                    UiUtils.startActivity(this, ConnectResultActivity::class.java, params)
                }
            }

        }
    }

    /**
     * The timer is cancelled first so onFinish cannot touch views after destruction. Then the
     * presenter is detached, the multicast listener is cleared and BLE is released.
     */
    override fun onDestroy() {
        mTimer.cancel()
        super.onDestroy()
        mPresenter.detachView()
        mStartLinker.setOnSmartLinkListener(null)
        mBleLinker.release()
    }

    /**
     * Mirrors the backIv click. Returning true consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (connectType == 2)
                UiUtils.startActivity(this, MainActivity::class.java)
            else finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        super.onStart()
        // Registration spans onStart to onStop, so the @Subscribe handlers receive events only
        // while the activity is started, and they run on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val msg = formatUpdateResult(event)
        RemindDialog(this, msg).show()

    }

    /**
     * 设备 SN 校验结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkSNResult(event: CheckSnBean) {
        // Only non-reset flows recheck. The event's content is not read; onDeviceResult decides
        // from UserInfo.addDeviceInfo.
        if (UserInfo.addDeviceInfo.addType != 3) {
            onDeviceResult()
        }
        UiUtils.log(this, this, "check---------")
    }

    override fun onModuleInfo(info: ModuleInfo?) {
        info?.toString()
    }

    override fun onDeviceInfo(info: DeviceInfo?) {
        info?.mac
    }

    override fun onStatusChanged(info: StatusInfo?) {

    }

    override fun onWifiChanged(connected: Boolean, ssid: String?, wifiInfo: WifiInfo?) {

    }

    override fun onLinkStart() {

    }

    override fun onLinkStop() {

    }

    override fun onSmartLinkStatus(enabled: Boolean) {

    }


    /**
     * Builds a log line from the found module's id, mac and IP. subscribeOn the main thread makes
     * the create block run there once subscribed.
     */
    override fun onLinked(module: SmartLinkedModule?) {
        module?.run {
            Observable
                .create(ObservableOnSubscribe<String> {
                    val s = getString(
                        R.string.hiflying_smartlinker_new_module_found,
                        module.id,
                        module.mac,
                        module.moduleIP
                    )
                    DeviceConnectActivity.logMessage(this@DeviceConnectActivity, "success-----$s")
                    UiUtils.log(this, this@DeviceConnectActivity, s)
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                if (connectType == 2)
                    UiUtils.startActivity(this, MainActivity::class.java)
                else finish()
            }
            R.id.userHelpTv -> {
                // Converts each UserInfo.appProblems entry into an InfoDataBean flagged true and
                // opens InfoListActivity. Nothing happens when the list is null or empty.
                val data = UserInfo.appProblems
                if (data != null && data.isNotEmpty()) {
                    var data2 = ArrayList<InfoBean.InfoDataBean>()
                    for (item in data) {
                        val key = item.key
                        val value = item.value
                        data2.add(InfoBean.InfoDataBean(key, value, true))
                    }
                    UiUtils.startActivity(this, InfoListActivity::class.java, "content", InfoBean(getString(R.string.common_problem)!!, data2))
                }
            }
            // Retry restarts from MainActivity rather than relinking here.
            R.id.retryTv -> {
                UiUtils.startActivity(this, MainActivity::class.java)
            }
            else -> ""
        }
    }

    /**
     * The timer is cancelled so onFinish cannot replace this message. A negative code is treated
     * as a network failure: a toast plus the generic text. Otherwise the shared table applies; for
     * example, 1003 shows the _1003 text.
     */
    override fun showError(msg: String, code: Int) {
        UiUtils.log(this, this, "code========" + code)
        mTimer.cancel()
        errorMessage = if (code < 0) {
            UiUtils.showToast(this, R.string.net_error)
            getString(R.string.distribution_network_error)
        } else {
            val messageId = when (code.toInt()) {
                107 -> R.string.distribution_network_error_1001
                108 -> R.string.distribution_network_error_1004
                1006 -> R.string.distribution_network_error_1006
                1002 -> R.string.distribution_network_error_1005
                1003 -> R.string.distribution_network_error_1003
                1004 -> R.string.distribution_network_error_1007
                else -> R.string.distribution_network_error
            }
            getString(messageId)
        }
        showConnectState(2)
        errorLayout.keepScreenOn = true
    }

    /**
     * Success callback from the presenter. The timer is cancelled, then ConnectResultActivity
     * opens with type "1" and no "content" entry.
     */
    override fun onClear() {
        mTimer.cancel()
        val params = HashMap<String, String>()
        params.put("type", 1.toString())
        UiUtils.startActivity(this, ConnectResultActivity::class.java, params)
    }
}
