/*
 * Lets the user edit the current device's name and save it. initView fills the text field from
 * UserInfo.device.name. The title-bar save button works only while the field is non-empty, and it
 * sends the field text and device id to the presenter. The presenter answers through the view
 * callbacks: setPowerOn(true) stores the text locally, shows a toast and closes the screen, and
 * showError shows a toast chosen by tag. While started, the activity also shows EventBus download
 * results and message dialogs on the main thread.
 */
package com.pelralia.lexy.ui.activity.single

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.view.cook.PowerStateView as DeviceNameView
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.device.presenter.DeviceNamePresenter as SingleDeviceNamePresenter
import app.common.DeviceHelper
import app.common.ToastHelper
import app.util.UiUtils.textString as formatStr
import app.util.UiUtils.setTextBold
import app.util.UiUtils.showToast as toastS
import kotlinx.android.synthetic.main.activity_device_name.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleDeviceNameActivity : BaseActivity(), View.OnClickListener, DeviceNameView {

    /**
     * The presenter is bound as a singleton in this activity's own container, so mPresenter is one
     * instance per activity.
     */
    override val kodein = Kodein {
        bind<SingleDeviceNamePresenter>() with singleton { SingleDeviceNamePresenter() }
    }

    private val mPresenter: SingleDeviceNamePresenter by instance()

    override fun getLayoutId(): Int {
        return R.layout.activity_device_name
    }

    /**
     * Only true is handled; on false the screen stays open. The stored name is read back from the
     * field, not from the presenter.
     */
    override fun setPowerOn(isOn: Boolean) {
        if (isOn) {
            UserInfo.device.name = deviceEt.formatStr()
            toastS(R.string.operate_success)
            finish()
        }
    }

    override fun showError(msg: String, tag: Int) {
        // A negative tag means a network failure; zero or above is passed to ToastHelper as an
        // error code.
        if (tag < 0) {
            toastS(R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(this, tag)
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun initView() {
        // Attached before any click can call setDeviceName; detached in onDestroy.
        mPresenter.attachView(this)
        deviceEt.setText(UserInfo.device.name)
    }

    override fun onRetry() {

    }

    override fun initData() {
        mTitleTv.setText(R.string.deviceName)
        backIv.setOnClickListener(this)

        titleRightTv.setText(R.string.save)
        setTextBold(titleRightTv, true)
        titleRightTv.setOnClickListener(this)
        // Starts disabled even though the field was already filled; only a text change enables it.
        titleRightTv.isEnabled = false
        titleRightTv.setTextColor(resources.getColor(R.color.btn_bg))

        deviceEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null or empty text disables save, so an empty name is never sent.
                titleRightTv.isEnabled = s?.length?:0 > 0
            }

        })
        DeviceHelper.applyShadowBackground(22, this, deviceEt)
        // Must stay after the default colours above, since gold devices override them and the back
        // icon.
        if (UserInfo.device.isGold) {
            mTitleTv.setTextColor(resources.getColor(R.color.base_gold_text_color))
            backIv.setImageResource(R.drawable.common_pressure_icon_back)
            titleRightTv.setTextColor(resources.getColor(R.color.btn_gold_bg))
            deviceEt.setTextColor(resources.getColor(R.color.base_gold_text_color))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                finish()
            }
            R.id.titleRightTv -> {//保存
                mPresenter.setDeviceName(deviceEt.formatStr(), UserInfo.device.id)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // One event can show both toasts, e.g. successList [a, b] gives "a,b" followed by the
        // success text.
        if (event.successList.isNotEmpty()) {
            toastS(msg = event.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            toastS(msg = event.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so both @Subscribe methods receive events only between
        // onStart and onStop.
        EventBus.getDefault().register(this)
    }


    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
