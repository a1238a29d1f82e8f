/*
 * Lets the user rename the current device. The field is prefilled from UserInfo.device, Save is
 * enabled only while the field holds text, and a tap sends the text and device id through
 * DeviceNamePresenter. The presenter answers through the NetworkView callbacks: it shows or hides
 * the loading dialog, has errors toasted, and on success the new name is written into
 * UserInfo.device and the screen closes. While started, the activity also listens on the default
 * EventBus for update and download events and shows them as a dialog or toasts.
 */
package com.pelralia.lexy.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.util.UiUtils.setViewEnabled as changeStatus
import app.util.UiUtils.showToast
import app.util.UiUtils.textString
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.DeviceNamePresenter
import app.mvp.view.NetworkView
import app.common.DeviceHelper
import app.common.ToastHelper
import kotlinx.android.synthetic.main.activity_device_name.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceNameActivity : BaseActivity(), View.OnClickListener, NetworkView {

    /**
     * The presenter is a singleton inside this activity's own lazy container, created on first use
     * by mPresenter.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<DeviceNamePresenter>() with singleton { DeviceNamePresenter() }
    }

    private val mPresenter: DeviceNamePresenter by instance()

    override fun getLayoutId(): Int {
        return R.layout.activity_device_name
    }

    override fun onRetry() {

    }

    override fun initView() {

        // Attaching here lets presenter callbacks reach this view; onDestroy detaches it again.
        mPresenter.attachView(this)
        deviceEt.setText(UserInfo.device.name)
    }

    override fun initData() {

        mTitleTv.setText(R.string.deviceName)
        backIv.setOnClickListener(this)

        titleRightTv.setText(R.string.save)
        titleRightTv.changeStatus(true)
        titleRightTv.setOnClickListener(this)
        // Set after changeStatus(true) so the Save button starts disabled, and only onTextChanged
        // can turn it back on.
        titleRightTv.isEnabled = false
        titleRightTv.setTextColor(resources.getColor(R.color.btn_bg))

        deviceEt.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // Null or empty text counts as length 0 and disables Save, so an empty name cannot
                // be submitted.
                titleRightTv.isEnabled = (s?.length ?: 0) > 0
            }
        })

        DeviceHelper.instance.applyShadowBackground(22, this, deviceEt)
    }

    override fun onClick(v: View?) {

        when(v?.id) {

            R.id.backIv -> {

                finish()
            }

            R.id.titleRightTv -> {

                mPresenter.deviceName(deviceEt.textString, UserInfo.device.id)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun showLoading() {

        loadingDialog.show()
    }

    override fun hideLoading() {

        loadingDialog.dismiss()
    }

    override fun showError(msg: String, code: Int) {

        // A negative code gets the generic network-error toast; any other code is turned into a
        // message by ToastHelper.
        if (code < 0) {

            showToast(R.string.net_error)
        } else {

            ToastHelper.showErrorMessage(this, code)
        }
    }

    override fun setNetworkState(state: Boolean) {

        if (state) {

            // The name is read from the field again at success time and cached in UserInfo.device.
            UserInfo.device.name = deviceEt.textString
            showToast(R.string.operate_success)
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and unregistering in onStop means events reach this screen only
        // while it is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val dialog = RemindDialog(this, formatUpdateResult(event))
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult){
        // Each list is joined with commas before the suffix. For example, successList ["A", "B"]
        // gives "A,B" followed by the download_success text. Both toasts can show for one result.
        if (result.successList.isNotEmpty()){
            val sb1 = result.successList.joinToString(",") + getString(R.string.download_success)
            showToast(msg = sb1, duration = 1)
        }
        if (result.errorList.isNotEmpty()){
            val sb2 = result.errorList.joinToString(",") + getString(R.string.download_failed)
            showToast(msg = sb2, duration = 1)
        }
    }

}
