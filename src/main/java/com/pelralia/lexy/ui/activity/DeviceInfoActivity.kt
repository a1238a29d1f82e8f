/*
 * Fills a device-info screen from UserInfo.device and, while the screen is started, shows EventBus
 * download results as toasts and update messages as dialogs. Subscribers run on the main thread,
 * so they can touch views directly. Events posted before onStart or after onStop are not delivered
 * here.
 */
package com.pelralia.lexy.ui.activity

import app.common.DeviceHelper
import app.util.UiUtils.showToast
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.UserInfo
import kotlinx.android.synthetic.main.activity_device_info.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Describe：设备信息
 */
class DeviceInfoActivity: BaseActivity(){
    override fun onStart() {
        super.onStart()
        // Registration lasts only until onStop, so it is balanced once per start.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult){
        // Both checks are independent, so one event with both lists non-empty shows two toasts.
        if(!event.successList.isEmpty()){
            showToast(event.successList.joinToString(",")+getString(R.string.download_success))
        }
        if(!event.errorList.isEmpty()){
            showToast(event.errorList.joinToString(",")+getString(R.string.download_failed))
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent){
        // Each MessageEvent opens a new dialog, even if one is already showing.
        RemindDialog(this, formatUpdateResult(event)).show()
    }
    override fun getLayoutId() = R.layout.activity_device_info

    override fun onRetry() {

    }

    override fun initView() {
        backIv.setOnClickListener {
            finish()
        }
        snTv.text = UserInfo.device.sn
        // Split the MAC into byte pairs; a trailing odd character is dropped
        val mac = UserInfo.device.mac
        // For example, "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6", and an empty MAC gives an empty
        // label.
        macTv.text = (0 until mac.length / 2).map { mac.substring(it * 2, it * 2 + 2) }.joinToString(":")
        typeTv.text = UserInfo.device.deviceTypeName
        nameTv.text = UserInfo.device.deviceType
        DeviceHelper.applyShadowBackground(15,this,contentLl)
    }

    override fun initData() {
        mTitleTv.setText(R.string.device_info)
    }
}
