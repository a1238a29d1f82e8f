/*
 * Handles QR scan results for shared devices. A text of the form share-list-time is split into its
 * parts and rejected if it is malformed or older than five minutes. Serials the user already has
 * bound are removed, and the rest go to the presenter's checkShareDevices. The presenter's replies
 * come back through showLoading, hideLoading and showError, which drive a loading dialog and error
 * toasts.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.CheckSnBean
import com.pelralia.lexy.mvp.model.bean.DataListBean
import com.pelralia.lexy.mvp.model.bean.UserInfo

import app.util.UiUtils.toast

import app.common.ToastHelper as HttpErrorUtil
import app.util.UiUtils.showMessage

/**
 * Description:扫一扫界面
 */
class ScanShareActivity: BaseScanQRCodeActivity() {

    //上报返回错误码的处理
    override fun showError(msg: String, code: Int) {
        // An error tagged "2" shows a toast and closes the screen; other errors only show a
        // message, and in both branches a negative code is treated as a network failure.
        if (msg == "2") {
            if (code < 0) {
                toast(R.string.net_error)
            } else {
                toast(R.string.add_error_msg)
            }
            finish()
        } else {
            if (code < 0) {
                toast(R.string.net_error)
            } else {
                HttpErrorUtil.httpError(this, code)
            }
        }
    }

    //上报服务器过程中显示loading
    override fun showLoading() {
        loadingDialog.show()
    }

    //上报后隐藏loading
    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    //扫码成功
    override fun handleScanResult(result: String) {
        if (result.contains("share")) {//比如：share-A#B#C-time
            val resList = result.split("-")
            // Splitting "share-A#B-300000" yields three parts; any other count, including one
            // caused by a serial that contains a dash, returns without any message.
            if (resList.size != 3) return
            val time = resList[2].toLongOrNull() ?: run {
                showMessage(this, getString(R.string.QRCode_error))
                return
            }
            // The timestamp is read as milliseconds: 5*60*1000 = 300000, so codes older than five
            // minutes by the device clock are refused.
            if (System.currentTimeMillis() - time > 5 * 60 * 1000) {
                showMessage(this, getString(R.string.qr_code_timeout))
                return
            }
            val macList = resList[1].split("#")
            //已经绑定的snList
            val deviceMap = UserInfo.deviceMap
            var deviceSNList = ArrayList<String>()
            // A bound device without a serial contributes an empty string.
            deviceMap.forEach { (_, bean) ->
                deviceSNList.add(bean.realDevice.deviceSN ?: "")
            }
            //得到去重后的mac字符串
            val realMacString = macList.asSequence()
                .filter { !deviceSNList.contains(it) }
                .toList()
                .joinToString("#")
            // This is empty when every scanned serial is already bound, for example scanning A#B
            // with both A and B bound.
            if (realMacString.isEmpty()) {
                toast(R.string.device_exist)
            } else {
                mPresenter.checkShareDevices(realMacString)
            }
        } else {
            showMessage(this, getString(R.string.QRCode_error))
        }
    }

    override fun setupToolbar() {
        super.setupToolbar()
        toolbarTitle = getString(R.string.scan_qr_code)
        toolbarSubtitle = ""
        setBackEnableListener(true)
    }

    override fun showProgress(mac: String, major: Int, minor: Int) {
        TODO("not implemented")
    }

    override fun showSwitch(mac: String, flag: Boolean) {
        TODO("not implemented")
    }

    override fun showCheckSnMessage(result: CheckSnBean, mac: String) {
    }

    override fun onFinish() {
    }

    override fun showDataList(result: DataListBean) {
    }

    override fun openSnInput() {
        TODO("not implemented")
    }


}
