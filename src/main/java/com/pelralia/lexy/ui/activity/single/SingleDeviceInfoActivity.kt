/*
 * Shows the details of the current device held in UserInfo.device. The presenter loads them by
 * device id and reports back through showDeviceDetail, the loading callbacks and showError. It is
 * attached in initView before the request and detached in onDestroy. While the activity is
 * started, it listens on the default EventBus, showing a dialog for each MessageEvent and toasts
 * for download results. Gold devices get gold text colours and a different back icon.
 */
package com.pelralia.lexy.ui.activity.single

import android.widget.Toast

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.view.cook.DeviceDetailView
import com.pelralia.lexy.mvp.model.bean.DeviceDetailInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.device.presenter.SingleDeviceMorePresenter as DeviceInfoPresenter
import app.common.DeviceHelper
import app.common.ToastHelper

import app.util.UiUtils.showToast

import kotlinx.android.synthetic.main.activity_device_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleDeviceInfoActivity : BaseActivity(), DeviceDetailView {

    /**
     * The presenter is built with this activity and bound as a singleton, so every lookup of
     * mPresenter in this container returns the same instance.
     */
    override val kodein = Kodein {
        bind<DeviceInfoPresenter>() with singleton { DeviceInfoPresenter(this@SingleDeviceInfoActivity) }
    }

    private val mPresenter: DeviceInfoPresenter by instance()

    override fun getLayoutId(): Int {
        return R.layout.activity_device_info
    }

    override fun initView() {
        // Attaching comes before reqDeviceInfo so the presenter's callbacks have a view to report
        // to.
        mPresenter.attachView(this)

        backIv.setOnClickListener { finish() }

        DeviceHelper.instance.applyShadowBackground(15, this, contentLl)

        mPresenter.reqDeviceInfo(UserInfo.device.id)
        if(UserInfo.device.isGold){
            mTitleTv.setTextColor(resources.getColor(R.color.base_gold_text_color))
            macInfoTv.setTextColor(resources.getColor(R.color.base_gold_text_color))
            typeInfoTv.setTextColor(resources.getColor(R.color.base_gold_text_color))
            nameInfoTv.setTextColor(resources.getColor(R.color.base_gold_text_color))
            nameTv.setTextColor(resources.getColor(R.color.btn_gold_bg))
            typeTv.setTextColor(resources.getColor(R.color.btn_gold_bg))
            macTv.setTextColor(resources.getColor(R.color.btn_gold_bg))
            backIv.setImageResource(R.drawable.common_pressure_icon_back)
        }
    }

    override fun initData() {
        mTitleTv.setText(R.string.device_info)
    }

    override fun showDeviceDetail(data: DeviceDetailInfoBean.DataBean) {
        snTv.text = data.sn

        // Split the MAC into two-character pairs and join them with colons
        val values = UserInfo.device.mac.windowed(2, 2).toList()
        // The MAC comes from UserInfo, not from the fetched data. For example, "A1B2C3" becomes
        // "A1:B2:C3". An odd trailing character is dropped, because windowed skips partial
        // windows.
        macTv.text = values.joinToString(":")

        typeTv.text = data.model
        nameTv.text = data.type
    }

    override fun onRetry() {

    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(msg: String, code: Int) {
        // A negative code is treated as a network failure, and any other code is passed to
        // ToastHelper to choose the message.
        if(code < 0){
            showToast(R.string.net_error)
        }else{
            ToastHelper.showErrorMessage(this,code)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each event opens a new dialog, so repeated events stack dialogs.
        val dialog = RemindDialog(this, formatUpdateResult(event))
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // Both lists are checked separately, so one result can produce two toasts. For example,
        // ["a","b"] is shown as "a,b" followed by the success text.
        if(event.successList.isNotEmpty()){
            showToast(msg = event.successList.joinToString(",")+getString(R.string.download_success), duration = Toast.LENGTH_LONG)
        }

        if(event.errorList.isNotEmpty()){
            showToast(msg = event.errorList.joinToString(",")+getString(R.string.download_failed), duration = Toast.LENGTH_LONG)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop limits event delivery to while the activity
        // is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
