/*
 * A BaseScanQRCodeActivity whose scan results are MAC addresses. Each result is upper-cased and
 * checked by the base presenter. A match stores the model, type and MAC on UserInfo.device and
 * opens ConnectCheckActivity, and failures are shown through showErrorResult.
 */
package com.pelralia.lexy.ui.activity

import app.util.UiUtils.startActivity
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.CheckSnBean
import com.pelralia.lexy.mvp.model.bean.UserInfo

/**
 * 扫描设备MAC码页面: models bound by MAC scan it after their SN check; a known MAC goes on to the
 * bind check.
 */
class ScanMacActivity : BaseScanQRCodeActivity() {

    override fun initData() {
        super.initData()
        setTipsText(getString(R.string.scan_qr_code))
    }

    override fun handleScanResult(result: String) {
        // Upper-casing makes "a4:cf:12" and "A4:CF:12" the same request.
        mPresenter.checkDeviceMac(result.toUpperCase())
    }

    // Typing the MAC by hand is InputSNActivity with type 0.
    override fun openSnInput() {
        startActivity(InputSNActivity::class.java, "type", 0)
    }

    override fun showCheckSnMessage(bean: CheckSnBean, msg: String) {
        UserInfo.device.type = bean.deviceModel
        UserInfo.device.deviceType = bean.deviceType
        // The msg argument is what gets stored as the device MAC.
        UserInfo.device.mac = msg
        startActivity(ConnectCheckActivity::class.java)
    }

    override fun showError(msg: String, errorCode: Int) {
        // Negative codes show the network text, and every other code shows the same
        // distribution_network_error_1005 text.
        showErrorResult(getString(if (errorCode < 0) R.string.net_error else R.string.distribution_network_error_1005))
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showSwitch(name: String, status: Boolean) {
    }

    override fun showProgress(name: String, status: Int, level: Int) {
    }

    override fun onFinish() {
    }
}
