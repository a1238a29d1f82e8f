/*
 * Runs the code-check step of password recovery. `onCodeEntered` keeps the typed code and sends it
 * with the phone to `findPassword1`, while `onVerifyResult` goes to `findPassword2`. A successful
 * `setModeState` calls `sendCode`. A successful `setSwitchState` opens `SetPasswordActivity` with
 * the phone, the kept code and fixed values for type, title and show. All setup, including the
 * first `sendCode`, happens in `initView`, which also hides the step and send rows.
 */
package com.pelralia.lexy.ui.activity

import android.widget.LinearLayout
import app.common.ToastHelper
import app.mvp.view.SwitchStateView
import app.presenter.FindPasswordPresenter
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

class CheckFindCodeActivity : BaseCheckCodeActivity(), SwitchStateView {

    private var phone = ""
    private var code = ""

    /**
     * Resolved from the provider binding in `kodein` at the end of the class.
     */
    private val mPresenter by instance<FindPasswordPresenter>()

    override fun onCodeEntered(code: String) {
        // Kept so that `setSwitchState` can pass the last entered code on to
        // `SetPasswordActivity`.
        this.code = code
        mPresenter.findPassword1(phone, code)
    }

    override fun onVerifyResult(result: String) {
        mPresenter.findPassword2(phone, result)
    }

    override fun setModeState(success: Boolean, msgId: Int) {
        if (success) {
            sendCode()
        } else {
            ToastHelper.showErrorMessage(this, msgId)
        }
    }

    override fun setSwitchState(success: Boolean, msgId: Int) {
        if (success) {
            // Values passed here: type is always "1", title is the forget-password string, show is
            // "false", and code is the last value stored by `onCodeEntered`.
            val map = HashMap<String, String>()
            map["phone"] = phone
            map["type"] = "1"
            map["title"] = getString(R.string.forget_password)
            map["show"] = "false"
            map["code"] = code
            UiUtils.startActivity( this, SetPasswordActivity::class.java, map)
        } else {
            ToastHelper.showErrorMessage(this, msgId)
        }
    }

    /**
     * Left empty, so no loading indicator appears while the presenter works.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * `msg` and `code` are ignored, and every error shows the same network-error toast.
     */
    override fun showError(msg: String, code: Int) {
        UiUtils.toast( this, R.string.net_error)
    }

    override fun initView() {
        mPresenter.attachView(this)
        intent?.let {
            // A missing extra leaves `phone` empty, and that empty value is then shown and used
            // for the code requests.
            phone = it.getStringExtra("phone") ?: ""
        }
        showPhone(phone, false)
        setTitleText(R.string.forget_password)
        setThreeText(threeBtnEnabled = true)
        setOneText(0, false)
        sendCode()
        // Hide the step indicator and the send row
        UiUtils.setVisible(findViewById<LinearLayout>(R.id.stepLayout), false)
        UiUtils.setVisible(findViewById<LinearLayout>(R.id.sendLayout), false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with `attachView` in `initView` so the presenter stops calling back into a
        // destroyed screen.
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in `onStop` keeps the EventBus calls balanced.
        // Reminder dialogs are then shown only while the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override val kodein = Kodein.lazy {
        // Declared lazily, so the binding exists only once `mPresenter` is first read in
        // `initView`.
        bind<FindPasswordPresenter>() with provider { FindPasswordPresenter() }
    }
}
