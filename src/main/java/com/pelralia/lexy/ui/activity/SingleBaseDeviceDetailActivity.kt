/*
 * Serves as a base for the single-device detail screen: it sets the layout, shows download-result
 * toasts and update dialogs from EventBus while started, and handles two header clicks. Tapping
 * rightIv opens SingleDeviceMoreActivity. Tapping stateTv asks the device for its current values,
 * but only when the device state is non-zero and the presenter is online. Both click paths cast
 * this activity to SingleDeviceDetailActivity, so the concrete screen is expected to be that
 * subclass.
 */
package com.pelralia.lexy.ui.activity

import android.view.View
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.single.SingleDeviceDetailActivity
import com.pelralia.lexy.ui.activity.single.SingleDeviceMoreActivity
import app.util.UiUtils
import kotlinx.android.synthetic.main.single_activity_device_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class SingleBaseDeviceDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * The single_activity_device_detail layout supplies stateTv and rightIv, which are used below.
     */
    override fun getLayoutId(): Int = R.layout.single_activity_device_detail

    override fun onResume() {
        super.onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event : DownloadResult) {
        // Successes and failures each get their own toast, and device names are joined with commas
        // before the status text.
        if (event.successList.isNotEmpty()) {
            //下载成功
            val mainText = event.successList.joinToString(",")+getString(R.string.download_success)
            UiUtils.showToast(this@SingleBaseDeviceDetailActivity, text = mainText, duration = 1)
        }
        if (event.errorList.isNotEmpty()) {
            //下载失败
            val errorText = event.errorList.joinToString(",")+getString(R.string.download_failed)
            UiUtils.showToast(this@SingleBaseDeviceDetailActivity, text = errorText, duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // formatUpdateResult turns the update event into the dialog's message.
        RemindDialog(this@SingleBaseDeviceDetailActivity, formatUpdateResult(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // This pairs with unregister in onStop, so events are only received while the screen is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private var mode = 0

    override fun initView() {
        // stateTv is wired in initView and rightIv in initData, and both route to onClick below.
        UiUtils.clickWithTrigger(stateTv, this)
    }

    override fun initData() {
        UiUtils.clickWithTrigger(rightIv, this)
    }

    private var selectedIndex = 0

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rightIv -> {
                // The cast requires the running activity to be a SingleDeviceDetailActivity.
                UiUtils.startActivity(this as SingleDeviceDetailActivity, SingleDeviceMoreActivity::class.java)
            }
            R.id.stateTv -> {
                val activity = this@SingleBaseDeviceDetailActivity as SingleDeviceDetailActivity
                // When currentState is 0, the tap does nothing.
                if (activity.currentState != 0) {
                    // When offline, nothing is sent and no message is shown.
                    if (activity.presenter.online) {
                        // The subclass flag is set before the request goes out.
                        activity.needsStateUpdate = true
                        // The request targets the device by productId and currentDeviceMac.
                        // buildQueryJson receives the listed field names to fetch.
                        activity.presenter.setSingleDeviceInfo(
                            UserInfo.device.productId, activity.currentDeviceMac,
                            activity.presenter.buildQueryJson(
                                mutableListOf(
                                    "work_mode",
                                    "cook_temp_enum",
                                    "cook_time_s",
                                    "rest_time_s",
                                    "motor_mode",
                                    "start_pause",
                                    "cookbook_id",
                                    "cookbook_step",
                                    "current_temp",
                                    "key"
                                )
                            )
                        )
                        // Loading is shown only after the request has been handed to the
                        // presenter.
                        activity.showLoading()
                    }
                }
            }
            else -> {
            }

        }
    }
}
