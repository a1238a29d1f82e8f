/*
 * Screen for changing the account phone, built on BaseCheckCodeActivity. It labels three steps,
 * shows the old number from the "phone" extra and sends a code right away. Entered codes go to
 * CheckCodePresenter.checkCode with that number, and results come back through ModeView:
 * setLight(true) opens CheckNewPhoneActivity, and setFanSpeed(true) sends another code. While
 * started, it is registered on EventBus for download results and update messages.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.common.ToastHelper
import app.mvp.view.ModeView
import app.presenter.CheckCodePresenter
import app.presenter.CodeSuccessConsumer
import app.presenter.ErrorSuccessConsumer
import app.util.UiUtils
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChangePhoneActivity : BaseCheckCodeActivity(), ModeView{
    override val kodein = Kodein.lazy {
        // Presenter built without arguments; its view is attached in initView and detached in
        // onDestroy.
        bind<CheckCodePresenter>() with provider { CheckCodePresenter() }
    }
    private val mPresenter: CheckCodePresenter by instance()
    /**
     * Old number from the intent; both checkCode and checkOldPhone send it, and it stays empty
     * when the extra is missing.
     */
    private var phone: String = ""

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onCodeEntered(code: String) {
        mPresenter.checkCode(phone, code)
    }

    override fun initView() {
        mPresenter.attachView(this)
        setTitleText(R.string.modify_phone)
        setOneText(R.string.check_old_phone, true)
        setTwoText(R.string.input_new_phone)
        setThreeText(R.string.check_new_phone)
        // When the extra is absent, phone is "" and that empty value is still shown.
        intent?.let {
            phone = it.getStringExtra("phone") ?: ""
            showPhone(phone, true)
        }
        sendCode()
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Delivered on the main thread so toasts can be shown. For example, successList [a, b] gives
     * "a,b" followed by the download_success text; both toasts appear when both lists have
     * entries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if (result.successList.isNotEmpty()) {
            UiUtils.showToast(this, text = result.successList.joinToString(",") + getString(R.string.download_success), duration = 1)
        }
        if (result.errorList.isNotEmpty()) {
            UiUtils.showToast(this, text = result.errorList.joinToString(",") + getString(R.string.download_failed), duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Each event opens a new dialog, so several events stack several dialogs.
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun setLight(open: Boolean, level: Int) {
        if(open){
            UiUtils.startActivity(this, CheckNewPhoneActivity::class.java)
        }
    }

    override fun setFanSpeed(open: Boolean, speed: Int) {
        if(open){
            sendCode()
        }
    }

    override fun setHeat(open: Boolean, level: Int) {
    }

    override fun showError(msg: String, type: Int) {
        // A positive type shows ToastHelper's message for that code and ignores msg; zero or
        // negative falls back to net_error.
        if(type > 0){
            ToastHelper.showErrorMessage(this, type)
            return
        }
        UiUtils.showToast(this, R.string.net_error)
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means events reach this screen only while
        // it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Calls the presenter's model directly instead of going through checkCode. The same consumers
     * handle the result, and the subscription is handed to addDisposable; rootView may be null,
     * which skips the loading dialog.
     */
    override fun onVerifyResult(verifyCode: String) {
        with(mPresenter){
            rootView?.showLoading()
            val disposable = mCheckModel.checkOldPhone(phone, verifyCode)
                    .subscribe(CodeSuccessConsumer(this), ErrorSuccessConsumer(this))
            addDisposable(disposable)
        }
    }
}
