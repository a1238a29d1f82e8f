/*
 * Screen that reads QR text from the camera or from a picked album image and sorts it into device
 * codes, share codes or invalid codes. Device codes send one SN to the CheckSn presenter, and
 * share codes send a '#'-joined list of SNs not yet owned. The presenter answers through
 * showCheckSn or showError, which fill UserInfo and pick the next screen. deviceType comes from
 * the launching intent and changes both the routing and whether share codes are accepted. The
 * presenter is attached in initData and detached in onDestroy, and the camera runs from onResume
 * to onStop.
 */
package com.pelralia.lexy.ui.activity

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Vibrator
import android.view.View

import app.util.UiUtils.is1711
import app.util.UiUtils.singleClick
import app.util.UiUtils.startActivity
import app.util.UiUtils.showToast as toastWithIcon
import cn.bingoogolapple.qrcode.core.ProcessDataTask as DecodeTask

import cn.bingoogolapple.qrcode.core.QRCodeView

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import app.mvp.view.CheckSnView
import com.pelralia.lexy.mvp.model.bean.CheckSnBean
import com.pelralia.lexy.mvp.model.bean.DataListBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.CheckSnPresenter as CheckSNPresent
import app.common.ToastHelper as ErrorCodeHelper
import com.pelralia.lexy.utils.GlideEngine
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.style.PictureWindowAnimationStyle
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector

import kotlinx.android.synthetic.main.activity_scan_qrcode.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 扫描二维码页面
 */
class ScanQRCodeActivity : BaseActivity(), QRCodeView.Delegate, View.OnClickListener, CheckSnView {

    /**
     * The presenter is built with this activity and bound as a singleton in this container, so
     * every read of mPresenter returns one instance, created on first use.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<CheckSNPresent>() with singleton { CheckSNPresent(this@ScanQRCodeActivity) }
    }
    val mPresenter: CheckSNPresent by instance()
    /**
     * Stays empty unless the launching intent has a "type" extra. A non-empty value makes
     * showCheckSn compare models and makes share codes be rejected.
     */
    var deviceType: String = ""
    /**
     * Set just before checkSn2 is called, because showCheckSn takes the SN from here and not from
     * the bean.
     */
    var scannedSn: String = ""
    /**
     * Must differ from 188, the album picker's code, because onActivityResult picks the first
     * matching branch.
     */
    val requestCode = 1
    /**
     * Only one image can be picked, which matches onActivityResult reading only the first result.
     */
    val maxSelectNum = 1

    override fun getLayoutId(): Int = R.layout.activity_scan_qrcode

    override fun initView() {
        initListener()
    }

    override fun initData() {
        // The view is attached before the delegate is set, so presenter callbacks caused by the
        // first scan have a view to reach.
        mPresenter.attachView(this)
        scanView.setDelegate(this)
        // 拿出type字段
        intent?.let {
            // A missing extra falls back to "", which means no model filter.
            deviceType = it.getStringExtra("type") ?: ""
        }
    }

    fun initListener() {
        backIv.setOnClickListener(this)
        rightTv.setOnClickListener(this)
        inputBtn.singleClick(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        scanView.onDestroy()
        // Detaching after the scanner is destroyed stops presenter callbacks on a closed screen.
        mPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // The camera is paired with onStop, so it runs only while the screen is visible, and
        // recognition restarts each time the screen resumes.
        scanView.startCamera()
        scanView.startSpotAndShowRect()
    }

    override fun onStop() {
        super.onStop()
        scanView.stopCamera()
    }

    /**
     * Routing example: a 1711 model with no deviceType goes to ConnectCheckActivity, while a
     * non-1711 model whose deviceType matches goes to DistributionExplainActivity. Any model that
     * differs from a non-empty deviceType goes to DeviceConnectActivity with type 2 and an error
     * text.
     */
    override fun showCheckSn(checkSnBean: CheckSnBean) {
        // 检查成功之后的回调
        UserInfo.addDeviceInfo.sn = scannedSn
        UserInfo.addDeviceInfo.mac = checkSnBean.mac
        UserInfo.addDeviceInfo.type = checkSnBean.deviceModel
        if (checkSnBean.deviceModel.is1711()) {
            // Only 1711 models also copy model and MAC into UserInfo.device.
            UserInfo.device.type = checkSnBean.deviceModel
            UserInfo.device.mac = checkSnBean.mac
            if (deviceType.isNotEmpty()) {
                if (deviceType == checkSnBean.deviceModel) {
                    startActivity(ConnectCheckActivity::class.java)
                } else {
                    val intent = Intent(this, DeviceConnectActivity::class.java)
                    intent.putExtra("type", 2)
                    //107错误码的提示取决于设备类型
                    intent.putExtra(
                        "content",
                        getString(if ("84713B40FD8F" == "KAMCP101") R.string.distribution_network_error_1001 else R.string.distribution_network_error_1002)
                    )
                    startActivity(intent)
                }
            } else {
                startActivity(ConnectCheckActivity::class.java)
            }
        } else {
            if (deviceType.isNotEmpty()) {
                if (deviceType == checkSnBean.deviceModel) {
                    startActivity(DistributionExplainActivity::class.java)
                } else {
                    val intent = Intent(this, DeviceConnectActivity::class.java)
                    intent.putExtra("type", 2)
                    //107错误码的提示取决于设备类型
                    intent.putExtra(
                        "content",
                        getString(if ("84713B40FD8F" == "KAMCP101") R.string.distribution_network_error_1001 else R.string.distribution_network_error_1002)
                    )
                    startActivity(intent)
                }
            } else {
                //配网说明
                startActivity(DistributionExplainActivity::class.java)
            }
        }
    }

    override fun showError(msg: String, code: Int) {
        // msg acts as a category. "1" opens DeviceConnectActivity with text chosen by code, "2"
        // shows a toast and closes the scanner, and any other value shows a toast or a coded
        // message while the screen stays open.
        if (msg == "1") {
            //配网失败，跳转到设备连接页
            val intent = Intent(this, DeviceConnectActivity::class.java)
            intent.putExtra("type", 2)
            val content = when (code) {
                // The resource names don't follow the codes: for example, 1002 shows error_1005
                // and 1004 shows error_1007.
                107 -> getString(if ("84713B40FD8F" == "KAMCP101") R.string.distribution_network_error_1001 else R.string.distribution_network_error_1002)
                108 -> getString(R.string.distribution_network_error_1004)
                1006 -> getString(R.string.distribution_network_error_1006)
                1002 -> getString(R.string.distribution_network_error_1005)
                1003 -> getString(R.string.distribution_network_error_1003)
                1004 -> getString(R.string.distribution_network_error_1007)
                else -> getString(R.string.distribution_network_error)
            }
            intent.putExtra("content", content)
            startActivity(intent)
        } else if (msg == "2") {
            // A negative code is treated as a network failure, and any other code shows the
            // generic add error.
            if (code < 0) toastWithIcon(R.string.net_error) else toastWithIcon(R.string.add_error_msg)
            finish()
        } else {
            if (code < 0) toastWithIcon(R.string.net_error) else ErrorCodeHelper.stringError(this, code)
        }
    }

    override fun hideLoading() {
        //停止loading
        loadingDialog.dismiss()
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun onScanQRCodeOpenCameraError() {
        // A camera failure uses the same result page as a failed scan.
        val msg = getString(R.string.scan_failed)
        showErrorResult(msg)
    }

    override fun showDataList(result: DataListBean) {
    }

    /**
     * Non-share codes that contain "Devices" have their SN, the part after the first "-", checked.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        //处理识别结果
        if (result == null || result.isEmpty()) {
            // A null or empty result goes to the result page without vibrating.
            val msg = getString(R.string.scan_failed)
            showErrorResult(msg)
            return
        }
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // The device vibrates for 200 ms for every non-empty result, valid or not.
        vibrator.vibrate(200)
        // Text without "share" is handled as a device code and always returns at the end of this
        // branch.
        if (!result.contains("share")) {
            if (result.contains("Devices")) {
                // Text without a "-" is shown as a QR code error.
                val sn = result.split("-").getOrNull(1)
                if (sn == null) {
                    showErrorResult(getString(R.string.QRCode_error))
                } else {
                    scannedSn = sn
                    mPresenter.checkSn2(sn, true)
                }
            } else {
                val msg = getString(R.string.QRCode_error)
                showErrorResult(msg)
            }
            return
        }
        //分享设备的二维码
        if (deviceType.isNotEmpty()) {
            val msg = getString(R.string.scan_failed)
            showErrorResult(msg)
            return
        }
        //解析二维码
        val msg = result.split("-")
        // A share code must split into exactly three '-' parts: prefix, '#'-joined SNs, and a
        // millisecond timestamp. Any other count returns with no message.
        if (msg.size != 3) return
        //过滤二维码超时的
        val time: Long = msg[2].toLongOrNull() ?: run {
            showErrorResult(getString(R.string.QRCode_error))
            return
        }
        // Codes older than 300000 ms (5 minutes) are rejected. For example, a code stamped at T
        // and scanned at T+301000 times out.
        if (System.currentTimeMillis() - time > 300000) {
            val error = getString(R.string.qr_code_timeout)
            showErrorResult(error)
            return
        }
        val sns = msg[1].split("#")
        //过滤已添加的设备
        val devices = UserInfo.deviceMap
        val deviceSnList = arrayListOf<String>()
        // A device without an SN adds "" to the list.
        devices.forEach { deviceSnList.add(it.value.realDevice.deviceSN ?: "") }
        // Order and duplicates are kept. For example, SNs A#B#C with B already owned gives "A#C".
        val deviceSns = sns.asSequence().filter { it !in deviceSnList }.toList().joinToString(separator = "#")
        // When every SN is already added, a toast is shown and the presenter is not called.
        if (deviceSns.isEmpty()) {
            toastWithIcon(R.string.device_exist)
            return
        }
        mPresenter.checkShareDevices(deviceSns)
    }

    fun showErrorResult(msg: String) {
        //展示识别结果
        val bundle = Bundle()
        // The result page gets type "3" as a string, together with the message. It is started for
        // result with requestCode 1, so an OK return restarts spotting in onActivityResult.
        bundle.putString("type", 3.toString())
        bundle.putString("error_msg", msg)
        val intent = Intent(this@ScanQRCodeActivity, ConnectResultActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored, including a cancelled result page.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                188 -> {
                    val selectMedia = PictureSelector.obtainMultipleResult(data)
                    if (!selectMedia.isNullOrEmpty()) {
                        val localMedia = selectMedia[0]
                        //识别所选图片中的二维码
                        val task = DecodeTask(localMedia.path, scanView)
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                        scanView.mProcessDataTask = task
                    }
                }
                // Coming back from the result page with OK resumes recognition, because spotting
                // is not restarted anywhere else after an error.
                this.requestCode -> {
                    scanView.startSpot()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            R.id.rightTv -> {
                //从相册选择图片识别二维码
                val model = PictureSelectionModel(PictureSelector.create(this), maxSelectNum)
                model.setPictureUIStyle(PictureSelectorUIStyle.ofSelectTotalStyle())
                model.imageEngine(GlideEngine.createGlideEngine())
                model.setPictureWindowAnimationStyle(PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle())
                model.isWeChatStyle(false)
                model.isWithVideoImage(false)
                model.isAndroidQTransform(true)
                model.selectionMode(1)
                model.isSingleDirectReturn(false)
                model.isPreviewImage(true)
                model.isEnableCrop(true)
                model.isCamera(false)
                model.isZoomAnim(true)
                model.withAspectRatio(1, 1)
                model.hideBottomControls(false)
                model.isGif(false)
                model.freeStyleCropEnabled(true)
                model.circleDimmedLayer(false)
                model.showCropFrame(true)
                model.showCropGrid(true)
                model.isOpenClickSound(false)
                model.isDragFrame(false)
                model.isCompress(false)
                model.minimumCompressSize(100)
                model.forResult(188)
            }
            R.id.inputBtn -> {
                startActivity(InputSNActivity::class.java)
            }
        }
    }

    override fun showCheckSnMessage(result: CheckSnBean, mac: String) {
    }

    override fun showProgress(mac: String, state: Int, value: Int) {
    }

    override fun showSwitch(mac: String, success: Boolean) {
    }

    override fun onFinish() {
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onRetry() {
    }

}
