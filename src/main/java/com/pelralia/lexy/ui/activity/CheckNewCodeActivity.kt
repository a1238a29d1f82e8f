/*
 * Runs the last step of a phone change. The new number comes from the launching intent, and
 * sendCode is called as soon as the screen opens. The verification result and the typed code are
 * each passed to the presenter together with that number. The ModeView callbacks drive what
 * happens next: setFanSpeed sends the code again, setLight asks for the phone change, and setHeat
 * shows a dialog that cannot be dismissed and logs the user out on confirm.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.presenter.ChangePhonePresenter
import app.mvp.view.ModeView
import app.common.DeviceHelper
import app.common.ToastHelper
import app.util.UiUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CheckNewCodeActivity : BaseCheckCodeActivity(), ModeView {

    override val kodein = Kodein {
        bind<ChangePhonePresenter>() with singleton { ChangePhonePresenter() }
    }

    /**
     * Resolved lazily from the activity's own Kodein container, so each activity instance gets its
     * own presenter.
     */
    private val mPresenter by instance<ChangePhonePresenter>()

    lateinit var mDialog: RemindDialog

    /**
     * Filled once in initData and used by every presenter call and by the success message; it
     * stays empty if the intent has no "phone" extra.
     */
    private var phone = ""

    override fun initData() {
        super.initData()
        setTitleText(R.string.modify_phone)
        phone = intent?.getStringExtra("phone") ?: ""
        // Attached before any presenter call on this screen and detached only in onDestroy.
        mPresenter.attachView(this)
        showPhone(phone, true)
        setOneText(R.string.check_old_phone, true)
        setTwoText(R.string.input_new_phone, true)
        setThreeText(R.string.check_new_phone, true)
        // Called once on open; setFanSpeed with true is the only other place that calls it.
        sendCode()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onStart() {
        super.onStart()
        // Pairs with the unregister in onStop, so MessageEvent dialogs only appear while the
        // screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onVerifyResult(result: String) {
        mPresenter.checkNewPhone(phone, result)
    }

    override fun onCodeEntered(code: String) {
        mPresenter.checkCode(phone, code)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(msg: String, errorCode: Int) {
        // A positive code shows its mapped error message; zero or a negative code falls back to
        // the generic network error.
        if (errorCode > 0) {
            ToastHelper.showErrorMessage(this, errorCode)
        } else {
            UiUtils.showToast(this, R.string.net_error)
        }
    }

    override fun setHeat(isChecked: Boolean, position: Int) {
        // The user has to log in again once the dialog is confirmed
        val message = "${getString(R.string.phone_modify_success)}$phone\n${getString(R.string.re_login)}"
        mDialog = RemindDialog(this, message, "", false)
        mDialog.apply {
            setSure(getString(R.string.sure))
            // Back presses and outside touches will not close it, so the user has to press the
            // button.
            setCancelable(false)
            show()
            setmClickListener(object : RemindDialog.OnButtonClickListener{
                override fun onButtonClick() {
                    DeviceHelper.logout(this@CheckNewCodeActivity)
                }
            })
        }
    }

    override fun setLight(isChecked: Boolean, position: Int) {
        // A false value does nothing; only true starts the phone change for the stored number.
        if (isChecked){
            mPresenter.changePhone(phone)
        }
    }

    override fun setFanSpeed(isChecked: Boolean, position: Int) {
        if (isChecked){
            sendCode()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each event opens a new dialog, so several events can stack dialogs.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

}
