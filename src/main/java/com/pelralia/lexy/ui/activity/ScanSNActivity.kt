/*
 * Scanner screen for the device SN code, built on BaseScanQRCodeActivity. It accepts only
 * 28-character results and sends the tail from index 14 to the presenter as the SN. A successful
 * check must report the same model as UserInfo.addDeviceInfo.type. The SN and MAC are then saved,
 * and 1711 models go on to ScanMacActivity while other models go to ConnectWifiActivity. Every
 * failure opens the result page through showErrorResult with a message picked from the error code.
 */
package com.pelralia.lexy.ui.activity

import app.util.UiUtils.is1711
import app.util.UiUtils.startActivity

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.CheckSnBean
import com.pelralia.lexy.mvp.model.bean.UserInfo

/**
 * 扫描设备SN码页面
 */
class ScanSNActivity : BaseScanQRCodeActivity() {

    /**
     * Written by handleScanResult just before checkSn2, then read back in showCheckSn.
     */
    var sn = ""

    override fun showLoading() {
        //开启loading
        loadingDialog.show()
    }

    override fun hideLoading() {
        //停止loading
        loadingDialog.dismiss()
    }

    override fun initData() {
        super.initData()
        setTipsText(getString(R.string.scan_qr_code))
        setMoveText(getString(R.string.scan_sn_msg))
        isShowNumber = false
    }

    override fun showCheckSn(snBean: CheckSnBean) {
        //型号一致时保存SN并跳转下一步
        if (snBean.deviceModel != UserInfo.addDeviceInfo.type) {
            showErrorResult(getString(R.string.type_error_msg))
            return
        }

        UserInfo.addDeviceInfo.sn = sn
        UserInfo.addDeviceInfo.mac = snBean.mac
        // Only 1711 models also fill UserInfo.device, and they need a MAC scan next.
        if (snBean.deviceModel.is1711()) {
            UserInfo.device.type = snBean.deviceModel
            UserInfo.device.mac = snBean.mac
            startActivity(ScanMacActivity::class.java)
        } else {
            startActivity(ConnectWifiActivity::class.java)
        }
    }

    override fun showCheckSnMessage(result: CheckSnBean, mac: String) {
    }

    override fun showError(msg: String, code: Int) {
        //错误，展示失败信息
        val content = when (code) {
            107 -> getString(if ("84713B40FD8F" == "KAMCP101") R.string.distribution_network_error_1001 else R.string.distribution_network_error_1002)
            108 -> getString(R.string.distribution_network_error_1004)
            1006 -> getString(R.string.distribution_network_error_1006)
            1002 -> getString(R.string.distribution_network_error_1005)
            1003 -> getString(R.string.distribution_network_error_1003)
            1004 -> getString(R.string.distribution_network_error_1007)
            else -> getString(R.string.distribution_network_error)
        }
        showErrorResult(content)
    }

    override fun handleScanResult(result: String) {
        //只有长度28的才是有效SN
        if (result.length != 28) {
            val content = when (1005) {
                1002 -> getString(R.string.distribution_network_error_1005)
                1003 -> getString(R.string.distribution_network_error_1003)
                1004 -> getString(R.string.distribution_network_error_1007)
                else -> getString(R.string.distribution_network_error)
            }
            showErrorResult(content)
            return
        }
        //SN从第14位开始，交给presenter检查
        sn = result.substring(14)
        mPresenter.checkSn2(sn, true)
    }

    override fun openSnInput() {
        // The input screen is opened with SCAN_SN_TYPE as its "type" extra.
        startActivity(InputSNActivity::class.java, "type", InputSNActivity.SCAN_SN_TYPE)
    }

    override fun onFinish() {
        TODO("not implemented")
    }

    override fun showSwitch(mac: String, success: Boolean) {
        TODO("not implemented")
    }

    override fun showProgress(mac: String, state: Int, value: Int) {
    }
}
