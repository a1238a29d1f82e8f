/*
 * Lets the user type a device MAC or serial number by hand and checks it with CheckSNPresent
 * before moving on in the add-device flow. The "type" extra picks the mode in initView, onClick
 * validates and sends the text, and the presenter replies through the CheckSnView callbacks. Those
 * callbacks write results into UserInfo and open the next screen, or an error page through
 * openDeviceConnect. For non-air devices on Android M and later, the flow waits for location
 * permission and then for system location to be on before opening ConnectWifiActivity. While
 * started, the activity also listens on EventBus for update and download results.
 */
package com.pelralia.lexy.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.ClearEditText
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.CheckSnBean
import com.pelralia.lexy.mvp.model.bean.DataListBean
import com.pelralia.lexy.mvp.model.bean.UserInfo

import app.util.UiUtils.singleClick as clickWithTrigger
import app.util.UiUtils.isAir
import app.util.UiUtils.startActivity as openActivity
import app.util.UiUtils.textString
import app.util.UiUtils.toast

import app.mvp.view.CheckSnView
import app.presenter.CheckSnPresenter as CheckSNPresent

import pub.devrel.easypermissions.EasyPermissions

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InputSNActivity : BaseActivity(), View.OnClickListener, CheckSnView {
    /**
     * The bindings are built lazily, and each singleton lives once per activity instance. So the
     * same dialog object is reused every time checkLocationAndConnect shows it.
     */
    override val kodein = Kodein.lazy {
        bind<TextWatcher>() with singleton {
            SnTextWatcher(this@InputSNActivity)
        }
        bind<CheckSNPresent>() with singleton { CheckSNPresent(this@InputSNActivity) }

        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(
                this@InputSNActivity,
                getString(R.string.need_location), ""
            )
        }
    }
    private val listener: TextWatcher by instance()
    private val mPresenter: CheckSNPresent by instance()
    private val mDialog: RemindTwoButtonDialog by instance()

    /**
     * Holds the raw text from the input field in both modes. showCheckSn stores it as the SN,
     * while showCheckSnMessage stores it as the device MAC.
     */
    private var mac = ""
    /**
     * Set from the "type" extra. 0 selects MAC entry, and any other value, including the default
     * -1, selects SN entry.
     */
    private var inputType = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_input_sn
    }

    override fun initView() {
        // Paired with detachView in onDestroy so the presenter stops calling back into a destroyed
        // activity.
        mPresenter.attachView(this)
        intent?.let {
            inputType = it.getIntExtra("type", -1)
        }
        if (inputType == 0) {
            findViewById<TextView>(R.id.snTv).setText(R.string.mac_msg)
            findViewById<ClearEditText>(R.id.snEt).setHint(R.string.mac_hint)
        } else {
            findViewById<TextView>(R.id.snTv).setText(R.string.sn_msg)
            findViewById<ClearEditText>(R.id.snEt).setHint(R.string.sn_hint)
        }
    }

    override fun initData() {
        findViewById<ClearEditText>(R.id.snEt).addTextChangedListener(listener)
        findViewById<TextView>(R.id.mTitleTv).setText(R.string.manual_input)
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<Button>(R.id.nextTv).clickWithTrigger(this)
    }

    override fun onRetry() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nextTv -> {
                val editSn = findViewById<ClearEditText>(R.id.snEt).textString()
                // Saved before any check so the presenter callbacks can read what was entered.
                mac = editSn
                if (inputType == 0) {
                    // a MAC address has 12 hex digits
                    if (editSn.length != 12) {
                        // Only the length is checked here. For example, an 11-character entry
                        // opens the error page with the 1005 message and makes no presenter call.
                        openDeviceConnect(getString(R.string.distribution_network_error_1005))
                    } else {
                        mPresenter.checkDeviceMac(editSn)
                    }
                } else {
                    mPresenter.checkSn2(findViewById<ClearEditText>(R.id.snEt).textString(), true)
                }
            }
           R.id.backIv -> finish()
        }
    }

    /**
     * The entered text becomes the SN and the server-reported MAC becomes the MAC of the device
     * being added.
     */
    override fun showCheckSn(snBean: CheckSnBean) {
        UserInfo.addDeviceInfo.sn = mac
        UserInfo.addDeviceInfo.mac = snBean.mac
        // The model reported for the MAC must equal the type already chosen in
        // UserInfo.addDeviceInfo. On a mismatch, the flow stops with the type error page.
        if (snBean.deviceModel != UserInfo.addDeviceInfo.type) {
            openDeviceConnect(getString(R.string.type_error_msg))
            return
        }
        UserInfo.addDeviceInfo.type = snBean.deviceModel
        // Air devices skip the location and Wi-Fi steps and go straight to ScanMacActivity with
        // UserInfo.device filled in.
        if (isAir(snBean.deviceModel)) {
            UserInfo.device.type = snBean.deviceModel
            UserInfo.device.mac = snBean.mac
            openActivity<ScanMacActivity>()
            return
        }
        var hasPermission: Boolean = true
        // On M and later, the connection does not start here. It continues only when
        // onPermissionsGranted receives request code 0. Below M, hasPermission stays true and the
        // connection starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = false
            val perms = arrayOf<String>(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.permission_msg),
                0,
                *perms
            )
        }
        if (hasPermission) {
            checkLocationAndConnect()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Both location permissions must be in the granted list. If only one is granted, the flow
        // does not continue.
        if (requestCode == 0 && perms.isNotEmpty()
            && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
            && perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            checkLocationAndConnect()
        }
    }

    /**
     * Unlike showCheckSn, the SN comes from the server result and the MAC is the entered text.
     */
    override fun showCheckSnMessage(result: CheckSnBean, sn: String) {
        UserInfo.device.type = result.deviceModel
        UserInfo.device.deviceType = result.deviceType
        UserInfo.device.mac = mac
        UserInfo.addDeviceInfo.sn = result.sn
        openActivity<ConnectCheckActivity>()
    }

    override fun showDataList(result: DataListBean) {
    }

    override fun showProgress(mac: String, progress: Int, total: Int) {
    }

    override fun showSwitch(mac: String, switchFlag: Boolean) {
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(msg: String, code: Int) {
        // Negative codes are treated as network failures and only show a toast. All other codes
        // open the error page.
        if (code < 0) {
            toast(R.string.net_error)
        } else {
            val deviceType = "84713B40FD8F"
            // map the error code to its message
            openDeviceConnect(
                getString(
                    when (code) {
                        107 -> {
                            if (deviceType == "KAMCP101") {
                                R.string.distribution_network_error_1001
                            } else {
                                R.string.distribution_network_error_1002
                            }
                        }
                        108 -> R.string.distribution_network_error_1004
                        1006 -> R.string.distribution_network_error_1006
                        // Code 1002 shows the same 1005 message that a wrong-length MAC entry
                        // shows.
                        1002 -> R.string.distribution_network_error_1005
                        1003 -> R.string.distribution_network_error_1003
                        1004 -> R.string.distribution_network_error_1007
                        else -> R.string.distribution_network_error
                    }
                )
            )
        }
    }

    override fun onFinish() {
    }

    /**
     * A missing LOCATION_MODE setting is treated the same as location being off.
     */
    fun checkLocationAndConnect() {
        val canLocation = try {
            val locationMode =
                Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
            locationMode != Settings.Secure.LOCATION_MODE_OFF
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
            false
        }
        if (canLocation) {
            openActivity<ConnectWifiActivity>()
        } else {
            // The listener is replaced on each call on the shared dialog. Its yes button opens the
            // system location settings, and the user must press next again afterwards to retry.
            mDialog.setOnDialogButtonClickListener(object :
                RemindTwoButtonDialog.onDialogButtonClickListener {
                override fun onYesButtonClick() {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            })
            mDialog.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Holds a reference to the activity so each text change can recompute the next button's state.
     */
    private class SnTextWatcher(private val activity: InputSNActivity) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            activity.updatePasswordIconInfo()
        }
    }

   /**
    * The next button is enabled only while the field holds at least one character, so an empty
    * field cannot be submitted.
    */
   private fun updatePasswordIconInfo() {
        findViewById<Button>(R.id.nextTv).isEnabled = findViewById<ClearEditText>(R.id.snEt).length() >= 1
    }

    /**
     * Every error path ends here. It opens DeviceConnectActivity with type 2 and the message in
     * the "content" extra.
     */
    fun openDeviceConnect(msg: String) {
        val intent = Intent(this, DeviceConnectActivity::class.java)
        intent.putExtra("type", 2)
        intent.putExtra("content", msg)
        startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        // Subscriptions are active only between onStart and onStop. Events posted while the
        // activity is stopped are not delivered to it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each event opens a new dialog, so several events in a row stack several dialogs.
        RemindDialog(
            this,
            formatUpdateResult(event)
        ).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Success and failure lists are reported in separate toasts. For example, a success list
        // of "A" and "B" produces "A,B" followed by the download_success text.
        if (result.successList.isNotEmpty()) {
            toast(result.successList.joinToString(",") + getString(R.string.download_success))
        }
        if (result.errorList.isNotEmpty()) {
            toast(result.errorList.joinToString(",") + getString(R.string.download_failed))
        }
    }

    companion object {
        /** The "type" extra of an SN entry (0 is MAC entry). */
        const val SCAN_SN_TYPE = 1
    }
}
