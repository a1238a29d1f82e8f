/*
 * The screen shows the Wi-Fi network the device is joined to, takes a password, and passes both to
 * DeviceConnectActivity. A connectivity broadcast receiver and onRetry both refresh the network
 * label and the shared connected flag. The Next click reads that flag before starting the next
 * screen. While started, the activity receives EventBus MessageEvent and DownloadResult events on
 * the main thread and reports them in a dialog or in toasts. The receiver is registered in
 * initView and unregistered in onDestroy.
 */
package com.pelralia.lexy.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent

import app.util.UiUtils

import app.common.DeviceHelper

import kotlinx.android.synthetic.main.activity_connect_wifi.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ConnectWifiActivity: BaseActivity(), View.OnClickListener {

    /**
     * Bindings are built on first lookup. The NetworkInfo binding is a singleton, so the
     * networkInfo property keeps the one object resolved then rather than querying again.
     */
    override val kodein: Kodein = Kodein.lazy {

        bind<ConnectivityManager>() with singleton {
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }

        bind<NetworkInfo>() with singleton {
            val connectivityManager = instance<ConnectivityManager>()
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) as NetworkInfo
        }

        // Keeps the shown network and the connected flag in sync with connectivity changes
        bind<BroadcastReceiver>() with singleton {
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Each broadcast queries the ConnectivityManager afresh, so the label follows
                    // the state at the time of the change, unlike the cached networkInfo that
                    // onRetry reads.
                    val connectivityManager = instance<ConnectivityManager>()
                    val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    if(networkInfo != null && networkInfo.isConnected){
                        currentNetTv.text = getCurrentSsid()
                        connected = true
                    }else{
                        currentNetTv.setText(R.string.not_connect_wifi)
                        connected = false
                    }
                }
            }
        }
    }

    private val networkInfo: NetworkInfo? by instance<NetworkInfo>()
    private val mWifiChangedReceiver: BroadcastReceiver by instance()

    private var passwordVisible = false

    /**
     * Starts true, so Next proceeds until the receiver or onRetry reports that Wi-Fi is not
     * connected.
     */
    private var connected = true

    override fun getLayoutId(): Int {
        return R.layout.activity_connect_wifi
    }

    /**
     * Subscribed only between onStart and onStop, so events posted while the activity is stopped
     * do not reach this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val hint = formatUpdateResult(event)
        RemindDialog(this, hint).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // For example, successList ["a","b"] yields "a,b" followed by the download_success text.
        // Each non-empty list gets its own toast, so both toasts can appear for one event.
        if(event.successList.isNotEmpty()){
            var str = event.successList.joinToString(",")
            str = str + getString(R.string.download_success)
            UiUtils.showToast(this, 0, str, 1, 1)
        }
        if(event.errorList.isNotEmpty()){
            var str = event.errorList.joinToString(",")
            str = str + getString(R.string.download_failed)
            UiUtils.showToast(this, 0, str, 1, 1)
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        // The receiver stays registered until onDestroy and updates currentNetTv and connected on
        // every connectivity change.
        registerReceiver(mWifiChangedReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun initData() {
        mTitleTv.setText(R.string.connect_wifi)
        backIv.setOnClickListener(this)
        mPasswordHideIv.setOnClickListener(this)
        // Next goes through UiUtils.singleClick with this activity as the listener, while back and
        // the eye icon use plain click listeners.
        UiUtils.singleClick(nextTv, this, 0L)
    }

    override fun onRetry() {
        // isConnected is read from the NetworkInfo singleton resolved once from the container.
        if(networkInfo != null && networkInfo!!.isConnected){
            currentNetTv.text = getCurrentSsid()
            connected = true
        }else{
            currentNetTv.setText(R.string.not_connect_wifi)
            connected = false
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.backIv -> finish()
            R.id.nextTv -> {
                if(!connected){
                    UiUtils.showToast(this, R.string.not_connect_wifi, "", 0, 6)
                    return
                }
                // The SSID goes under "name" and the typed password under "password" for
                // DeviceConnectActivity to read.
                val map = HashMap<String, String>()
                val ssid = getCurrentSsid()
                map.put("name", ssid)
                map.put("password", UiUtils.getContent(mPasswordEt))
                UiUtils.startActivity(this, DeviceConnectActivity::class.java, map)
            }
            R.id.mPasswordHideIv -> {
                // The flag, the transformation method and the icon change together, so the icon
                // always matches whether the password is masked.
                if (passwordVisible) {
                    passwordVisible = false
                    mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    mPasswordHideIv.setImageResource(R.drawable.password_hide)
                } else {
                    passwordVisible = true
                    mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                    mPasswordHideIv.setImageResource(R.drawable.password_display)
                }
            }
        }
        // Runs after every click, including back and unmatched ids, except when Next returns early
        // for no connection.
        DeviceHelper.applyShadowBackground(12, mPasswordEt.context, mPasswordEt)
    }

    public override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mWifiChangedReceiver)
    }

    /**
     * Returns "" when WifiManager gives no connection info. For example, "\"HomeNet\"" becomes
     * HomeNet, while a value of two characters or fewer, or one not quoted at both ends, is
     * returned unchanged.
     */
    fun getCurrentSsid(): String {
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo ?: return ""
        // The SSID is reported wrapped in double quotes; strip them
        var ssid = wifiInfo.ssid
        ssid.let {
            if (it.length > 2 && it.startsWith("\"") && it.endsWith("\"")) {
                ssid = it.substring(1, it.length - 1)
            }
        }
        return ssid
    }

}
