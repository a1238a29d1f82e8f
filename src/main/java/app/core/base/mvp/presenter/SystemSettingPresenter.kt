/*
 * Each public method runs one SystemSettingModel request and reports to SystemSettingView: loading
 * is shown first and hidden on either outcome, and the response's success flag is passed on.
 * Failures other than the captcha check go through onFail, which shows a generic error.
 */
package app.core.base.mvp.presenter

import app.core.base.mvp.contract.SystemSettingView
import app.mvp.base.BasePresenter
import app.net.ApiException
import com.pelralia.lexy.mvp.model.SystemSettingModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Third-party account bind/unbind and the captcha check of the system settings screen.
 */
class SystemSettingPresenter : BasePresenter<SystemSettingView>() {
    override val kodein = Kodein {
        // The provider would build a new model on each lookup, but the delegated property below
        // resolves it once per presenter, on first use.
        bind<SystemSettingModel>() with provider { SystemSettingModel() }
    }

    private val mSystemModel: SystemSettingModel by instance()

    private fun onFail(it: Throwable) {
        rootView?.hideLoading()
        // The message is left empty; only the ApiException code, or -1 for any other error,
        // reaches showError.
        rootView?.showError("", if (it is ApiException) it.code else -1)
    }

    fun getThirdAccount() {
        // No loading indicator is shown here, though onFail still calls hideLoading on failure.
        val disposable = mSystemModel.getAccountInfo()
            .subscribe({ rootView?.showThirdAccount(it) }, { onFail(it) })
        addDisposable(disposable)
    }

    fun verifyCaptcha(phone: String, result: String) {
        rootView?.showLoading()
        val disposable = mSystemModel.checkOldPhone(phone, result)
            .subscribe({
                rootView?.hideLoading()
                rootView?.verifyCaptchaResult(it.success, it.code)
            }, {
                rootView?.hideLoading()
                // A thrown error is reported as a failed check with its code rather than through
                // showError, so the screen decides what to show.
                rootView?.verifyCaptchaResult(false, if (it is ApiException) it.code else -1)
            })
        addDisposable(disposable)
    }

    fun bindAccount(type: Int, account: String) {
        rootView?.showLoading()
        val disposable = mSystemModel.bindAccount(type, account)
            .subscribe({
                rootView?.hideLoading()
                // A false success flag is passed to the view like a true one; no error is shown
                // for it.
                rootView?.setThirdAccountOption(it.success, type)
            }, { onFail(it) })
        addDisposable(disposable)
    }

    fun forceBindAccount(type: Int, account: String) {
        rootView?.showLoading()
        val disposable = mSystemModel.forceBindAccount(type, account)
            .subscribe({
                rootView?.hideLoading()
                rootView?.forceBindResult(it.success)
            }, { onFail(it) })
        addDisposable(disposable)
    }

    fun unbindAccount(type: Int) {
        rootView?.showLoading()
        val disposable = mSystemModel.unbindAccount(type)
            .subscribe({
                rootView?.hideLoading()
                rootView?.unbindAccountResult(it.success)
            }, { onFail(it) })
        addDisposable(disposable)
    }
}
