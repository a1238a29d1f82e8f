/*
 * Runs the code-check step for binding a phone number. The base screen passes a typed code to
 * `onCodeEntered` and a verify result to `onVerifyResult`, and both go to `BindPhonePresenter`
 * with the stored phone. The presenter answers through `setTimerMode`, whose success calls
 * `sendCode`, and `setTimer`, whose success opens `BindPhoneSetPasswordActivity`. `initView` must
 * fill `phone`, `bindType` and `account` from the extras before `initData` shows the phone and
 * sends a code.
 */
package com.pelralia.lexy.ui.activity

import app.common.ToastHelper
import app.mvp.view.TimerView
import app.presenter.BindPhonePresenter
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class CheckBindCodeActivity : BaseCheckCodeActivity(), TimerView {

    /**
     * Resolved from the provider binding in `kodein` at the end of the class.
     */
    private val mPresenter by instance<BindPhonePresenter>()

    /**
     * These three stay empty strings when the intent has no extras or an extra is missing.
     */
    private var phone = ""
    private var bindType = ""
    private var account = ""

    override fun onCodeEntered(code: String) {
        mPresenter.bindPhone1(phone, code)
    }

    override fun onVerifyResult(result: String) {
        mPresenter.bindPhone2(phone, result)
    }

    override fun setTimerMode(success: Boolean, msgId: Int) {
        if (success) {
            sendCode()
        } else {
            ToastHelper.showErrorMessage(this, msgId)
        }
    }

    override fun setTimer(success: Boolean, msgId: Int) {
        if (success) {
            // Forwards the three extras this screen received, under the same keys it read them
            // from.
            val map = HashMap<String, String>()
            map["phone"] = phone
            map["type"] = bindType
            map["account"] = account
            UiUtils.startActivity( this, BindPhoneSetPasswordActivity::class.java, map)
        } else {
            ToastHelper.showErrorMessage(this, msgId)
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(msg: String, code: Int) {
        UiUtils.toast( this, R.string.net_error)
    }

    override fun initView() {
        mPresenter.attachView(this)
        // A null extras bundle skips the block, so the fields stay empty.
        intent?.extras?.let {
            phone = it.getString("phone") ?: ""
            bindType = it.getString("type") ?: ""
            account = it.getString("account") ?: ""
        }
    }

    override fun initData() {
        super.initData()
        setThreeText(threeBtnEnabled = true)
        setOneText(0, false)
        showPhone(phone, false)
        sendCode()
        setTitleText(R.string.bind_phone)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here pairs with `attachView` in `initView`, so presenter callbacks stop once
        // the screen is gone.
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each `MessageEvent` opens its own `RemindDialog` with the text built by
        // `formatUpdateResult`.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in `onStop` keeps the EventBus calls balanced. Events
        // then arrive only while the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override val kodein = Kodein.lazy {
        bind<BindPhonePresenter>() with provider { BindPhonePresenter() }
    }
}
