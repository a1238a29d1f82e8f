/*
 * Collects the new phone number and checks it before the code step. onVerifyResult stores the
 * number and passes it to the presenter with the verification result. When setPower is called with
 * true, the stored number is passed to CheckNewCodeActivity under the "phone" extra, which that
 * screen reads when it starts. While the screen is started it also listens on EventBus: update
 * messages open a dialog, and download results show long toasts.
 */
package com.pelralia.lexy.ui.activity

import android.widget.Toast
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.presenter.CheckPhonePresenter
import app.mvp.view.PowerView
import app.common.ToastHelper
import app.util.UiUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CheckNewPhoneActivity : BaseEditPhoneActivity(), PowerView {

    override fun onVerifyResult(phone: String, result: String) {
        // Stored before the check so that setPower later forwards the same number that was
        // verified.
        this.phone = phone
        mPresenter.checkPhone(phone, result)
    }

    override val kodein = Kodein {
        bind<CheckPhonePresenter>() with singleton { CheckPhonePresenter() }
    }

    private val mPresenter by instance<CheckPhonePresenter>()

    /**
     * Stays empty until onVerifyResult runs.
     */
    private var phone = ""

    override fun initView() {
        super.initView()
        // Attached here and released in onDestroy, so presenter callbacks reach this view only in
        // between.
        mPresenter.attachView(this)
        setTitleText(R.string.modify_phone)
        setOneText(R.string.check_old_phone, true)
        setTwoText(R.string.input_new_phone, true)
        setThreeText(R.string.check_new_phone)
        setMessageVisible(false)
    }

    override fun setPower(isChecked: Boolean) {
        if (isChecked){
            // The extra key "phone" must match the key CheckNewCodeActivity reads.
            UiUtils.startActivity(this, CheckNewCodeActivity::class.java, "phone", phone)
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun showError(msg: String, errorCode: Int) {
        // A positive code shows its mapped message; anything else shows the generic network error.
        if (errorCode > 0) {
            ToastHelper.showErrorMessage(this, errorCode)
        } else {
            UiUtils.showToast(this, R.string.net_error)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onStart() {
        super.onStart()
        // Must stay paired with unregister in onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        // For example, a success list of "a" and "b" shows "a,b" followed by the success text; if
        // both lists are non-empty, two long toasts are shown.
        if (event.successList.isNotEmpty()) {
            UiUtils.showToast(this, text = "${event.successList.joinToString(",")}${getString(R.string.download_success)}", duration = Toast.LENGTH_LONG)
        }
        if (event.errorList.isNotEmpty()) {
            UiUtils.showToast(this, text = "${event.errorList.joinToString(",")}${getString(R.string.download_failed)}", duration = Toast.LENGTH_LONG)
        }
    }

}
