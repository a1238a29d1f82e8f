/*
 * Lets the user type a device MAC or serial number and routes the input to a device check, a
 * location-permission flow or an error screen. A watcher on the input field enables the Next
 * button, and the click handler upper-cases the text and picks a path by its length. Presenter
 * callbacks either store device details in UserInfo and move on to ConnectCheckActivity, or map
 * error codes to messages shown by DeviceConnectActivity. The presenter, the text watcher and the
 * location dialog come from a Kodein container held by this activity. Update and download events
 * reach the screen only between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.mvp.view.CheckSnView
import com.pelralia.lexy.mvp.model.bean.CheckSnBean
import com.pelralia.lexy.mvp.model.bean.DataListBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.CheckSnPresenter as CheckSNPresent
import app.util.UiUtils.textString as content
import app.util.UiUtils.startActivity as openActivity
import app.util.UiUtils.singleClick as setSingleClickListener
import app.util.UiUtils.showToast
import kotlinx.android.synthetic.main.activity_input_sn.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import pub.devrel.easypermissions.EasyPermissions

class InputInfoActivity : BaseActivity(), CheckSnView, View.OnClickListener {

    /**
     * The container is built lazily on first access, and each singleton binding yields one
     * instance for the life of this activity's container.
     */
    override val kodein = Kodein.lazy {
        bind<TextWatcher>() with singleton {
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Runs on every edit, so the Next button's enabled state always follows the
                    // current text.
                    updateNextButton()
                }
            }
        }
        bind<CheckSNPresent>() with singleton { CheckSNPresent(this@InputInfoActivity) }
        // The dialog is created once, and checkLocationSettings sets its button listener again
        // before each show.
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(
                this@InputInfoActivity,
                getString(R.string.need_location),
                ""
            )
        }
    }

    private val listener: TextWatcher by instance()

    val mPresenter: CheckSNPresent by instance()

    private val mDialog: RemindTwoButtonDialog by instance()

    /**
     * Holds the last upper-cased input from onClick; showCheckSnMessage stores this field, not its
     * own mac argument, as the device MAC.
     */
    var mac = ""

    /**
     * Writes the check result into the shared UserInfo objects before opening
     * ConnectCheckActivity, so that screen can read the values.
     */
    override fun showCheckSnMessage(result: CheckSnBean, mac: String) {
        UserInfo.device.type = result.key
        UserInfo.device.deviceType = result.deviceType
        UserInfo.device.mac = this.mac
        UserInfo.addDeviceInfo.sn = result.sn
        openActivity(ConnectCheckActivity::class.java)
    }

    override fun showCheckSn(snBean: CheckSnBean) {
    }

    override fun showDataList(result: DataListBean) {
    }

    override fun showProgress(mac: String, progress: Int, status: Int) {
    }

    override fun showSwitch(mac: String, result: Boolean) {
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Request code 0 matches the request made in onClick, and the flow continues only when
        // both coarse and fine location appear in the granted list.
        if (requestCode == 0) {
            if (perms.isNotEmpty() && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION) && perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkLocationSettings()
            }
        }
    }

    override fun showError(msg: String, code: Int) {
        // A message of "2" picks an error text by code, e.g. code 1002 shows
        // distribution_network_error_1005 and an unlisted code shows the generic text; "1" is
        // ignored.
        if (msg == "2") {
            val intent = Intent(this, DeviceConnectActivity::class.java)
            intent.putExtra("type", 2)
            val deviceType = "84713B40FD8F"
            intent.putExtra(
                "content",
                getString(
                    when (code) {
                        107 -> if (deviceType == "KAMCP101") R.string.distribution_network_error_1001 else R.string.distribution_network_error_1002
                        108 -> R.string.distribution_network_error_1004
                        1006 -> R.string.distribution_network_error_1006
                        1002 -> R.string.distribution_network_error_1005
                        1003 -> R.string.distribution_network_error_1003
                        1004 -> R.string.distribution_network_error_1007
                        else -> R.string.distribution_network_error
                    }
                )
            )
            startActivity(intent)
            return
        } else if (msg == "1") {
            return
        }
        // For any other message, only a negative code opens the error screen; codes of zero or
        // above show nothing.
        if (code < 0) {
            val intent = Intent(this, DeviceConnectActivity::class.java)
            intent.putExtra("type", 2)
            intent.putExtra("content", getString(R.string.distribution_network_error_1003))
            startActivity(intent)
        }
    }

    override fun onFinish() {
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onRetry() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_input_sn
    }

    override fun initData() {
    }

    override fun initView() {
        // Attached here and detached in onDestroy, so presenter callbacks land only while this
        // view is alive.
        mPresenter.attachView(this)
        snEt.addTextChangedListener(listener)
        mTitleTv.setText(R.string.manual_input)
        backIv.setOnClickListener(this)
        nextTv.setSingleClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            R.id.nextTv -> {
                mac = snEt.content()
                // Upper-casing happens before the length check and before the value reaches the
                // presenter, so "ab12cd34ef56" is sent as "AB12CD34EF56".
                mac = mac.toUpperCase()
                when (mac.length) {
                    // A 12-character input skips permissions and goes straight to the presenter's
                    // MAC check.
                    12 -> {
                        mPresenter.checkDeviceMac(mac)
                    }
                    // The permission request is asynchronous, so checkSn2 below runs at once,
                    // without waiting for the user's answer or the location check.
                    14 -> {
                        //申请位置权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val permissions = arrayOf(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                            // The outcome returns through onPermissionsGranted with request code
                            // 0.
                            EasyPermissions.requestPermissions(
                                this,
                                getString(R.string.permission_msg),
                                0,
                                *permissions
                            )
                        } else {
                            // Below Android M no runtime request is needed, so the location
                            // setting is checked directly.
                            checkLocationSettings()
                        }
                        UserInfo.addDeviceInfo.sn = mac
                        mPresenter.checkSn2(mac, false)
                    }
                    else -> {
                        // Any other length, such as 10 or 13 characters, opens the error screen
                        // with distribution_network_error_1006.
                        val intent = Intent(this, DeviceConnectActivity::class.java)
                        intent.putExtra("type", 2)
                        intent.putExtra("content", getString(R.string.distribution_network_error_1006))
                        startActivity(intent)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Delivered on the main thread because it builds and shows a dialog.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // Both lists are checked on their own, so a mixed result shows two toasts; success
        // ["A","B"] gives "A,B" followed by the download_success text.
        if (result.successList.isNotEmpty()) {
            showToast(
                msg = result.successList.joinToString(",") + getString(R.string.download_success)
            )
        }
        //some error
        if (result.errorList.isNotEmpty()) {
            showToast(
                msg = result.errorList.joinToString(",") + getString(R.string.download_failed)
            )
        }
    }

    fun checkLocationSettings() {
        var locationMode = 0
        try {
            // A mode of 0 means location is off; if the setting is missing, the exception leaves
            // the default 0, so the dialog is shown.
            locationMode =
                Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        if (locationMode == 0) {
            //未打开位置开关
            mDialog.setOnDialogButtonClickListener(object :
                RemindTwoButtonDialog.onDialogButtonClickListener {
                override fun onYesButtonClick() {
                    // Only opens the system location settings; nothing re-checks the mode when the
                    // user comes back.
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
            })
            mDialog.show()
        } else {
            openActivity(ConnectWifiActivity::class.java)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop keeps the calls balanced, since
        // EventBus throws on a second register of the same subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun updateNextButton() {
        // Any non-empty text enables Next; length rules are applied only when it is clicked.
        nextTv.isEnabled = snEt.length() > 0
    }
}
