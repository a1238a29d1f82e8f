/*
 * Shows a running pressure-cooker cook for the device held in UserInfo, with its remaining time, a
 * progress line and a button to cancel. initView attaches the Kodein-provided presenter, fills the
 * header from UserInfo.pressureData, requests the current status and subscribes to the device
 * topic. Status replies arrive through showPressureQueryFor or showPressureInfoFor, which both
 * funnel into updateProgress. showProgress and showSwitch record the mode and online flag that the
 * cancel button reads, and both leave for PressureDetailActivity when cooking ends or the device
 * drops offline.
 */
package com.pelralia.lexy.ui.activity.pressure

import android.view.View
import android.widget.Checkable

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.PressureInfoBean
import com.pelralia.lexy.mvp.model.bean.PressureDetailBean
import com.pelralia.lexy.mvp.model.bean.PressureInfoQueryBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo

import app.mvp.view.PressureDetailView
import app.presenter.PressureCookPresenter
import app.common.DeviceHelper
import app.pressure.listener.OperationStopListener

import app.util.UiUtils.formatTwoDigits as formatTime
import app.util.UiUtils.lastClickTime
import app.util.UiUtils.showToast
import app.util.UiUtils.startActivity
import app.util.UiUtils.setVisible as visible

import kotlinx.android.synthetic.main.activity_pressure_operation_cooking.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class PressureOperationCookingActivity : BaseActivity(), PressureDetailView {

    /**
     * The presenter is bound as a singleton inside this activity's own lazy container, so each
     * activity instance gets one presenter bound to itself.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<PressureCookPresenter>() with singleton {
            PressureCookPresenter(this@PressureOperationCookingActivity)
        }
    }

    val mPresenter by instance<PressureCookPresenter>()
    /**
     * Both progress fields stay -1 until the first updateProgress call.
     */
    private var currentValue = -1 //当前进度值
    private var maxValue = -1
    /**
     * Set only by showProgress; it stays 0 until the first progress message arrives.
     */
    private var cookMode: Int = 0
    /**
     * Cached label, so updateProgress can restore it after showing the reservation or mode-4 text.
     */
    private var stateText: String = ""

    override fun setPressureEnabled(enable: Boolean) {}

    override fun setPressureLoading(loading: Boolean) {}

    override fun setPressureVisible(visible: Boolean) {}

    override fun onFinish() {
    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun initData() {

    }

    override fun start() {
    }

    override fun onRetry() {
    }

    override fun initView() {
        mPresenter.attachView(this)
        val info = UserInfo.pressureData

        cancelBt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val time = System.currentTimeMillis()
                // Ignores taps within 800 ms of the last one unless the view is Checkable; for
                // example, a second tap 500 ms later does nothing.
                if (time - view.lastClickTime > 800 || view is Checkable) {
                    view.lastClickTime = time
                    // mPresenter.online is written by showSwitch, so a cancel is refused while the
                    // device is reported offline.
                    if (!mPresenter.online) {
                        this@PressureOperationCookingActivity.showToast(R.string.mqtt_net_error)
                        return
                    }
                    // In mode 4 with a recipe that has no timed flag, cancelling is blocked with a
                    // toast instead of the dialog.
                    if (cookMode == 4 && !info.isTime) {
                        this@PressureOperationCookingActivity.showToast(msg = getString(R.string.air_out_msg))
                        return
                    }
                    val dialog = RemindTwoButtonDialog(this@PressureOperationCookingActivity, getString(R.string.std_cancel_cook_sure),
                            getString(R.string.std_cancel_cook))
                    dialog.setCancel(getString(R.string.std_back))
                    dialog.setSure(getString(R.string.std_cancel_cook))
                    dialog.setOnDialogButtonClickListener(OperationStopListener(this@PressureOperationCookingActivity))
                    dialog.show()
                }
            }
        })
        mBackIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val time = System.currentTimeMillis()
                if (time - view.lastClickTime > 800 || view is Checkable) {
                    view.lastClickTime = time
                    finish()
                }
            }
        })
        iconIv.setImageResource(info.infoPic)
        titleTv.setText(info.name)
        stateText = getString(info.btnString)
        stateTv.setText(info.btnString)

        mPresenter.queryCurrentStatus(UserInfo.device.productId, UserInfo.device.mac)
        val model = UserInfo.device
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", model.productId, model.mac)
        // Timed recipes show the plain line, and all others show the progress line that
        // updateProgress fills.
        line.visible(info.isTime)
        lineView.visible(!info.isTime)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pressure_operation_cooking
    }

    override fun showPressureDetail(info: PressureDetailBean) {
    }

    override fun showPressureMenu(info: PressureMenuInfoBean) {
    }

    override fun showPressureQueryFor(mac: String, bean: PressureInfoQueryBean) {
        if (UserInfo.device.mac == mac) {
            val statusBean = bean.data.params.value.current_status.value
            updateProgress(statusBean.appointment_time_m.value, statusBean.cook_time_m.value, statusBean.rest_time_m.value)
        }
    }

    override fun showPressureInfoFor(mac: String, bean: PressureInfoBean) {
        if (UserInfo.device.mac == mac) {
            val statusBean = bean.data.params.current_status
            updateProgress(statusBean.appointment_time_m, statusBean.cook_time_m, statusBean.rest_time_m)
        }
    }

    fun updateProgress(appointmentTime: Int, cookTime: Int, restTime: Int) {
        currentValue = restTime
        // The progress maximum is the larger of the reservation and cook times, so appointment 30
        // and cook 45 give 45. With a remaining time of 20, the line shows 20 of 45.
        maxValue = if (appointmentTime < cookTime) cookTime else appointmentTime
        // Zero or negative values are not pushed, so the line keeps its last drawn state once the
        // remaining time reaches 0.
        if (maxValue > 0 && currentValue > 0) {
            lineView.maxValue = maxValue
            lineView.currentValue = currentValue
        }
        val hour = DeviceHelper.instance.getHours(restTime)
        val min = DeviceHelper.instance.getMinutes(restTime)
        if (cookMode == 4) { //空气炸
            stateTv.text = getString(R.string.air)
        } else {
            // A reservation shows only when the appointment time is strictly greater than the cook
            // time. For example, 60 against 40 shows the reservation text, while equal times fall
            // back to stateText.
            if (appointmentTime > cookTime) {
                stateTv.text = getString(R.string.std_reservation_ing)
            } else {
                stateTv.text = stateText
            }
        }
        // The remaining time is split into hours and minutes by DeviceHelper, and each part is
        // formatted and joined with a colon.
        timeTv.text = StringBuilder().append(hour.formatTime()).append(':').append(min.formatTime()).toString()

    }

    override fun showProgress(mac: String, mode: Int, progress: Int) {
        if (UserInfo.device.mac == mac) {
            cookMode = mode
            // The isFinishing check keeps repeated mode-0 messages from opening the detail screen
            // twice.
            if (mode == 0 && !isFinishing) { //说明烹饪结束
                startActivity(PressureDetailActivity::class.java)
                finish()
            }
        }
    }

    override fun showSwitch(mac: String, online: Boolean) {
        if (UserInfo.device.mac == mac) {
            // Every online change for this device is stored on the presenter, even when the
            // activity stays open.
            mPresenter.online = online
            if (!online && !isFinishing) {
                startActivity(PressureDetailActivity::class.java)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        mPresenter.detachView()
    }

}
