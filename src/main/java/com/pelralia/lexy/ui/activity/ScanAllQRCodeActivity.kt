/*
 * Runs a camera QR scanner and routes each result. Empty results and malformed codes show a toast
 * and restart spotting. Share codes go to receiveShare, and anything else is treated as a device
 * SN and checked with CheckSNModel. Each request's subscription is kept in disposable and disposed
 * in onDestroy, so a late answer is not delivered to a closed screen. The camera starts in
 * onResume and stops in onStop, so it is released whenever the screen is hidden.
 */
package com.pelralia.lexy.ui.activity

import app.common.ActivityStackManager as ActivityStack
import app.common.ToastHelper
import app.net.ApiException
import app.util.UiUtils.showToast
import app.util.UiUtils.startActivity
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.pelralia.lexy.MainActivity
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.mvp.model.CheckSNModel
import com.pelralia.lexy.mvp.model.bean.UserInfo
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_scan_all_qrcode.*

/**
 * 扫描设备二维码页面: the code carries the device SN ("<prefix>-<sn>" or the SN alone). The SN is
 * checked on the server; its answer fills UserInfo.addDeviceInfo and Wi-Fi setup follows.
 */
class ScanAllQRCodeActivity : BaseActivity(), QRCodeView.Delegate {

    // One model serves both the SN check and the share request.
    private val model = CheckSNModel()
    // Only the latest request is held; a new scan replaces the reference.
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.activity_scan_all_qrcode

    override fun initView() {
        backIv.setOnClickListener { finish() }
        scanView.setDelegate(this)
    }

    override fun initData() {
        // ProductHelpActivity passes the product's network way as "data".
        if (intent.hasExtra("data")) {
            // The current value is the fallback, so an extra that is not an int keeps it.
            UserInfo.addDeviceInfo.networkWay = intent.getIntExtra("data", UserInfo.addDeviceInfo.networkWay)
        }
    }

    override fun onRetry() {}

    override fun onResume() {
        super.onResume()
        scanView.startCamera()
        // Spotting starts here, and every failure path below calls startSpot to keep scanning.
        scanView.startSpotAndShowRect()
    }

    override fun onStop() {
        super.onStop()
        scanView.stopCamera()
    }

    override fun onDestroy() {
        disposable?.dispose()
        scanView.onDestroy()
        super.onDestroy()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        if (result.isNullOrEmpty()) {
            scanAgain(R.string.scan_failed)
            return
        }
        // A share code ("share-<sharing code>-<epoch ms>", made by QRCodeActivity) adds the shared devices.
        if (result.startsWith("share-")) {
            receiveShare(result)
            return
        }
        // Only the part after the first "-" is used. "ABC-123456" gives "123456", "ABC-12-3" gives
        // "12", and a code without "-" is used whole.
        val sn = if (result.contains("-")) result.split("-")[1] else result
        loadingDialog.show()
        disposable = model.checkSn(sn).subscribe({ bean ->
            loadingDialog.dismiss()
            // The server's record, not the scanned text, fills UserInfo.addDeviceInfo before
            // ConnectWifiActivity opens.
            UserInfo.addDeviceInfo.sn = bean.sn
            UserInfo.addDeviceInfo.mac = bean.mac
            UserInfo.addDeviceInfo.type = bean.deviceModel
            UserInfo.addDeviceInfo.deviceType = bean.deviceType
            UserInfo.addDeviceInfo.productId = bean.productId
            UserInfo.addDeviceInfo.standard = bean.standard
            // Scanned from AddDeviceActivity, no product was chosen: the SN check gives the network way.
            if (!intent.hasExtra("data")) UserInfo.addDeviceInfo.networkWay = bean.networkWay
            startActivity(ConnectWifiActivity::class.java)
        }, { e ->
            loadingDialog.dismiss()
            // ApiException errors get the distribution message and other errors the network one;
            // either way, scanning resumes.
            showToast(this, if (e is ApiException) R.string.distribution_network_error else R.string.net_error)
            scanView.startSpot()
        })
    }

    private fun receiveShare(result: String) {
        // Exactly three parts with a numeric third part are required, as in
        // "share-ab12-1700000000000". A sharing code that itself contains "-" produces more parts
        // and is rejected.
        val parts = result.split("-")
        val time = parts.getOrNull(2)?.toLongOrNull()
        if (parts.size != 3 || time == null) {
            scanAgain(R.string.QRCode_error)
            return
        }
        // The code is valid for 5 minutes after it was shown.
        if (System.currentTimeMillis() - time > 5 * 60 * 1000) {
            scanAgain(R.string.qr_code_timeout)
            return
        }
        loadingDialog.show()
        disposable = model.addStdShareDevice(parts[1]).subscribe({ bean ->
            loadingDialog.dismiss()
            // Empty data in the reply is reported as the devices already being present. Both
            // outcomes then go back to MainActivity.
            showToast(this, if (bean.data.isNullOrEmpty()) R.string.device_exist else R.string.share_received)
            ActivityStack.returnTo(MainActivity::class.java)
        }, { e ->
            loadingDialog.dismiss()
            if (e is ApiException) ToastHelper.showErrorMessage(this, e.code) else showToast(this, R.string.net_error)
            scanView.startSpot()
        })
    }

    private fun scanAgain(resId: Int) {
        showToast(this, resId)
        scanView.startSpot()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {}

    override fun onScanQRCodeOpenCameraError() {
        showToast(this, R.string.scan_failed)
    }
}
