package com.pelralia.lexy.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import app.util.UiUtils.printLog as debugLog
import app.util.UiUtils.singleClick as setThrottledClickListener
import app.util.UiUtils.setVisible
import app.util.UiUtils.showToast
import app.util.UiUtils.startActivity as startPage
import app.util.UiUtils.startActivity as startPageWithExtra
import app.util.UiUtils.startActivity as startPageWithMap
import com.pelralia.lexy.MainActivity
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.CheckSnBean
import com.pelralia.lexy.mvp.model.bean.InfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.DeviceConnectPresenter
import app.mvp.view.InputView
import kotlinx.android.synthetic.main.activity_device_connect.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceConnectBluActivity : BaseActivity(), View.OnClickListener, InputView {

    /**
     * Dependencies are built lazily on first use. The presenter singleton is created with this
     * activity as its view, so it can call back into showInput, showError and onClear. The timer
     * singleton is the pairing timeout, and its callbacks write to this activity's views.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<DeviceConnectPresenter>() with singleton {
            DeviceConnectPresenter(this@DeviceConnectBluActivity)
        }
        bind<CountDownTimer>() with singleton {
            // The timeout is 60,000 ms with a tick every 600 ms, so the timer fires about 100
            // ticks and maps elapsed time onto a progress range of 0 to 100.
            val timeOut = 1 * 60 * 1000.toLong()
            val unit = 600.toLong()
            object : CountDownTimer(timeOut, unit) {
                override fun onTick(millisUntilFinished: Long) {
                    // Progress is elapsed time divided by the tick length. For example, with
                    // 30,000 ms left, elapsed is 30,000 ms and 30,000 / 600 gives 50.
                    val t = (timeOut - millisUntilFinished)
                    val percent = (t / unit).toInt()
                    circleProgress?.setProgress((percent * 1.0f).toInt())
                }

                // On timeout the ring is forced to 100 and an error is chosen from
                // UserInfo.addDeviceInfo. If the device never reported a mac, the 1003 message is
                // used. If it reported a positive code, that code is mapped to a message.
                // Otherwise the generic message is used. The error stage is then shown.
                override fun onFinish() {
                    circleProgress.setProgress(100)
                    errorMessage = if (UserInfo.addDeviceInfo.mac.isNullOrEmpty()) {
                        getString(R.string.distribution_network_error_1003)
                    } else {
                        if (UserInfo.addDeviceInfo.code > 0) {
                            // This code-to-message table is repeated in showError and
                            // connectIfDeviceReady. Keep all three in step when changing one.
                            val stringId = when (UserInfo.addDeviceInfo.code) {
                                107 -> if ("KAMCP101" == "KAMCP101") {
                                    R.string.distribution_network_error_1001
                                } else {
                                    R.string.distribution_network_error_1002
                                }
                                108 -> R.string.distribution_network_error_1004
                                1002 -> R.string.distribution_network_error_1005
                                1003 -> R.string.distribution_network_error_1003
                                1004 -> R.string.distribution_network_error_1007
                                1006 -> R.string.distribution_network_error_1006
                                else -> R.string.distribution_network_error
                            }
                            getString(stringId)
                        } else {
                            getString(R.string.distribution_network_error)
                        }
                    }
                    showStage(2)
                }
            }
        }
    }

    /**
     * Set only from the launching intent's "type" extra. Later calls to showStage(2) do not update
     * it, so the back behaviour depends only on how the page was opened.
     */
    private var resultType = -1
    private var errorMessage: String = ""
    private var mac: String = ""
    /**
     * Ensures that only the first mac passed to showInput is stored and acted on.
     */
    private var macReceived = false

    private val presenter: DeviceConnectPresenter by instance()

    private val handler = Handler()

    /**
     * Resolved from the Kodein binding above, so the same timer instance is started in initView
     * and cancelled elsewhere.
     */
    private val timer: CountDownTimer by instance()

    override fun getLayoutId(): Int {
        return R.layout.activity_device_connect
    }

    /**
     * EventBus delivers this on the main thread, and only between onStart and onStop, because that
     * is when the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val content: String = formatUpdateResult(event)
        RemindDialog(this, content).show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // When the page was opened in stage 2, back goes to MainActivity instead of returning
            // to the previous screen.
            R.id.backIv -> {
                if (resultType == 2) {
                    startPage(MainActivity::class.java)
                } else {
                    finish()
                }
            }
            R.id.retryTv -> {
                startPage(MainActivity::class.java)
            }
            // Each problem entry becomes an InfoDataBean with the flag set to true. Nothing
            // happens when UserInfo.appProblems is null or empty.
            R.id.userHelpTv -> {
                val appProblems = UserInfo.appProblems
                if (!appProblems.isNullOrEmpty()) {
                    val listInfo = ArrayList<InfoBean.InfoDataBean>()
                    UserInfo.appProblems?.forEach { info ->
                        val key = info.key
                        val value = info.value
                        listInfo.add(InfoBean.InfoDataBean(key, value, true))
                    }
                    val title = getString(R.string.common_problem)
                    val infoBean = InfoBean(title, listInfo)
                    startPageWithExtra(InfoListActivity::class.java, "content", infoBean)
                }
            }
        }
    }

    /**
     * Presenter callback after the device has been added. The result page receives "type" as the
     * string "1" through a map of extras.
     */
    override fun onClear() {
        val params = HashMap<String, String>()
        params["type"] = 1.toString()
        startPageWithMap(ConnectResultActivity::class.java, params)
    }

    /**
     * A negative errorCode shows a network toast plus the generic message. A zero or positive code
     * is mapped through the same table as the timeout path, so zero falls through to the generic
     * message.
     */
    override fun showError(msg: String, errorCode: Int) {
        val content = if (errorCode < 0) {
            showToast(R.string.net_error)
            getString(R.string.distribution_network_error)
        } else {
            val stringId = when (errorCode) {
                107 -> if ("KAMCP101" == "KAMCP101") {
                    R.string.distribution_network_error_1001
                } else {
                    R.string.distribution_network_error_1002
                }
                108 -> R.string.distribution_network_error_1004
                1002 -> R.string.distribution_network_error_1005
                1003 -> R.string.distribution_network_error_1003
                1004 -> R.string.distribution_network_error_1007
                1006 -> R.string.distribution_network_error_1006
                else -> R.string.distribution_network_error
            }
            getString(stringId)
        }
        errorMessage = content
        showStage(2)
    }

    /**
     * The timer is cancelled first so that no later tick or finish callback touches views of a
     * destroyed activity. The presenter is detached last.
     */
    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Mirrors the backIv branch of onClick and returns true, so the system does not also handle
     * the back key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resultType == 2) {
                startPage(MainActivity::class.java)
            } else {
                finish()
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Must stay paired with the unregister call in onStop. Registering twice without unregistering
     * makes EventBus throw.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Stores the local mac and then checks readiness, because the device's report may already have
     * arrived.
     */
    override fun showInput(mac: String) {
        if (!macReceived) {
            this.mac = mac
            macReceived = true

            connectIfDeviceReady()
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onRetry() {

    }


    /**
     * The event's contents are ignored. Its arrival only triggers the readiness check, so the
     * order in which the local mac and the device report arrive does not matter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkSNResult(event: CheckSnBean) {
        connectIfDeviceReady()
        debugLog(this, "check---------")
    }

    override fun initView() {
        // The presenter is attached before any work is started, so its callbacks have a view to
        // reach.
        presenter.attachView(this)
        var errCode = -1
        intent?.let {
            errCode = it.getIntExtra("type", -1)
            errorMessage = it.getStringExtra("content") ?: ""
            // Any extras at all switch the page to the connecting stage. The subscription and the
            // timeout start only when a non-empty "name" is supplied.
            it.extras?.let { bundle: Bundle ->
                showStage(1)
                val ssid = bundle.getString("name") ?: ""
                val password = bundle.getString("password") ?: ""
                if (ssid.isNotEmpty()) {
                    presenter.subscribeFormatted(
                        "/%1s/%2s/sys",
                        "lexy",
                        ssid
                    )
                    timer.start()
                }
            }
        }
        resultType = errCode
        // A positive "type" overrides the connecting stage. For example, type 2 opens straight on
        // the error layout, showing the "content" extra as the message.
        if (resultType > 0) {
            showStage(resultType)
        }
    }


    override fun initData() {
        // The back button uses a plain listener, while help and retry use throttled clicks.
        backIv.setOnClickListener(this)
        userHelpTv.setThrottledClickListener(this)
        retryTv.setThrottledClickListener(this)
    }

    /**
     * 本地mac和设备上报的mac都获取到后，
     * 两者一致才用sn调用接口加入设备
     *
     */
    private fun connectIfDeviceReady() {
        // Nothing happens until both the local mac and the device-reported mac are present. Once
        // they are, the timeout is stopped before any outcome is chosen.
        if (mac.isNotEmpty() && !(UserInfo.addDeviceInfo.mac.isNullOrEmpty())) {
            timer.cancel()
            // A positive device code wins over the mac comparison and is shown as an error.
            if (UserInfo.addDeviceInfo.code > 0) {
                val stringId = when (UserInfo.addDeviceInfo.code) {
                    107 -> if ("KAMCP101" == "KAMCP101") {
                        R.string.distribution_network_error_1001
                    } else {
                        R.string.distribution_network_error_1002
                    }
                    108 -> R.string.distribution_network_error_1004
                    1002 -> R.string.distribution_network_error_1005
                    1003 -> R.string.distribution_network_error_1003
                    1004 -> R.string.distribution_network_error_1007
                    1006 -> R.string.distribution_network_error_1006
                    else -> R.string.distribution_network_error
                }
                errorMessage = getString(stringId)
                showStage(2)
            } else {
                // The device is added with its reported sn only when both macs are exactly equal.
                // A mismatch shows the 1005 message.
                if (UserInfo.addDeviceInfo.mac == mac) {
                    presenter.addDevice2(UserInfo.addDeviceInfo.sn)
                } else {
                    errorMessage = getString(R.string.distribution_network_error_1005)
                    showStage(2)
                }
            }
        }
    }

    /**
     * Stage 1 shows the connecting layout and stage 2 shows the error layout. Any other value
     * leaves the screen unchanged. Set errorMessage before calling with 2, because it is copied
     * into the view at that moment.
     */
    private fun showStage(result: Int) {
        if (result == 1) {
            connectLayout.setVisible(true)
            errorLayout.setVisible(false)
            mTitleTv.setText(R.string.connect_device)
        } else if (result == 2) {
            connectLayout.setVisible(false)
            errorLayout.setVisible(true)
            mTitleTv.setText(R.string.connect_result)
            failedNumTv.text = errorMessage
        }
    }
}
