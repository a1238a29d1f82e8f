/*
 * Shows a running cooking countdown on a single device and keeps it in step with the machine.
 * initView reads the extras, sizes and starts the base class's countdown, attaches the presenter,
 * then subscribes to the device's online topic and asks for its work mode. Every presenter
 * callback is filtered against deviceMac. Time reports move the countdown, while end-of-cook,
 * standby and enable reports close the screen. When the local count runs out, the work mode is
 * queried again instead of closing the screen directly.
 */
package com.pelralia.lexy.ui.activity.single

import app.device.presenter.TimeChoosePresenter
import app.util.UiUtils
import app.view.cook.TimeStartView
import com.pelralia.lexy.R
import com.pelralia.lexy.mqtt.model.ParamBean
import com.pelralia.lexy.mqtt.model.SetResultBean
import com.pelralia.lexy.mqtt.model.TimeStartBean
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.TimeValueBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.BaseSingleCountDownActivity
import kotlinx.android.synthetic.main.activity_time_control.*

/**
 * 定时烹饪进行中：counts down the cooking time that was sent to the device. Extras: "name" (title),
 * "data" (the parameters sent, cook_time_s among them) and "time" (TimeValueBean; currentTime is
 * the time left when the device was already running). The machine's reports (TimeChoosePresenter)
 * set the time left; its end of the cook closes the screen.
 */
class SingleTimeConcolActivity : BaseSingleCountDownActivity(), TimeStartView {

    // Built on first use, which is the attachView call in initView.
    private val mPresenter: TimeChoosePresenter by lazy { TimeChoosePresenter(this) }
    // Read once, when the activity is constructed. Callbacks for any other device key are ignored
    // by comparing against this value.
    private val deviceMac = UserInfo.device.mac

    override fun initView() {
        super.initView()
        mTitleTv.text = intent.getStringExtra("name") ?: ""
        // The as? cast turns a missing or differently typed extra into null, which leads both
        // lookups below to their defaults.
        val params = intent.getSerializableExtra("data") as? ArrayList<*>
        // For example, a ParamBean named cook_time_s with the value "600" gives 600. A missing
        // entry or a non-numeric value gives 0.
        val total = params?.filterIsInstance<ParamBean>()?.firstOrNull { it.name == "cook_time_s" }?.value?.toIntOrNull() ?: 0
        val rest = (intent.getSerializableExtra("time") as? TimeValueBean)?.currentTime ?: 0
        // The countdown is sized to the whole cooking time before the first update sets the value
        // shown. For example, with total 600, a rest of 250 shows 250, while a rest of 0 or 700
        // shows 600.
        initCountDown(total)
        // A device that was already running reports the time left; a new start counts the whole time.
        updateCountDown(if (rest in 1..total) rest else total, true)
        // Attached before the subscription and the query, so that their answers reach this view.
        mPresenter.attachView(this)
        // cook_mode is read the same way as cook_time_s, defaulting to 0.
        mPresenter.currentCookMode = params?.filterIsInstance<ParamBean>()?.firstOrNull { it.name == "cook_mode" }?.value?.toIntOrNull() ?: 0
        // The %1s and %2s placeholders are filled with the product id and the device mac.
        mPresenter.subscribeTopic("/laike/%1s/%2s/json/SER/APP/online", UserInfo.device.productId, deviceMac)
        // Queried at once, so a device that has already stopped closes the screen without waiting
        // for a report.
        mPresenter.queryWorkMode(UserInfo.device.productId, deviceMac)
    }

    /** The local count has run out: the machine's answer tells whether the cook has ended. */
    fun onCountdownEnd() {
        mPresenter.queryWorkMode(UserInfo.device.productId, deviceMac)
    }

    override fun showTimeValue(deviceKey: String, value: Int) {
        // Behaves like showTimeValueWithFlag with the flag fixed to true.
        if (deviceKey == deviceMac) updateCountDown(value, true)
    }

    override fun showTimeValueWithFlag(deviceKey: String, value: Int, flag: Boolean) {
        if (deviceKey == deviceMac) updateCountDown(value, flag)
    }

    /** The machine reports the end of the cook. */
    override fun showTimeStart(deviceKey: String, data: TimeStartBean) {
        if (deviceKey == deviceMac) {
            UiUtils.showToast(this, R.string.cook_finish)
            finish()
        }
    }

    /** Back in standby (work_mode 0): nothing runs any more. */
    override fun showProgress(name: String, status: Int, level: Int) {
        // Any status other than 0 keeps the screen open.
        if (name == deviceMac && status == 0) finish()
    }

    override fun setTimeEnabled(deviceKey: String, enable: Boolean) {
        // Any report for this device closes the screen, whatever the value of enable is.
        if (deviceKey == deviceMac) finish()
    }

    override fun showSwitch(name: String, status: Boolean) {
        // The online state is stored whatever the name is, unlike the other callbacks, which are
        // filtered by mac.
        mPresenter.online = status
    }

    // This screen ignores these callbacks; they are empty on purpose.
    override fun showTimeNextMenu(data: NextMenuInfoBean) {}

    override fun showTimeSetResult(data: SetResultBean) {}

    override fun onFinish() {}

    override fun showError(message: String, code: Int) {}

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun onDestroy() {
        super.onDestroy()
        // Detached here, so late reports stop reaching a destroyed activity.
        mPresenter.detachView()
    }
}
