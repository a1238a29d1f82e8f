/*
 * Drives a third-party account screen through one SystemSettingModel. Each public method asks the
 * model for an RxJava stream, subscribes, and sends success to one view callback and failure to
 * showError. Every subscription goes to addDisposable so the base presenter can dispose of it.
 * Errors carry the ApiException code when there is one, else -1, always with an empty message.
 */
package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.ThirdAccountView
import app.net.ApiException
import com.pelralia.lexy.mvp.model.SystemSettingModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class AccountPresenter : BasePresenter<ThirdAccountView>() {
    /**
     * Binds SystemSettingModel with a provider, so each lookup builds a new instance; mSystemModel
     * below is resolved from this container.
     */
    override val kodein = Kodein {
        bind<SystemSettingModel>() with provider { SystemSettingModel() }
    }

    private val mSystemModel: SystemSettingModel by instance()

    fun loadAccountInfo() {
        val view = rootView
        // With no attached view the whole method is skipped and no request is sent.
        view?.run {
            showLoading()
            val disposable = mSystemModel.getAccountInfo()
                .subscribe({
                    hideLoading()
                    showThirdAccount(it)
                }, {
                    hideLoading()
                    if (it is ApiException) {
                        showError("", it.code)
                    } else {
                        showError("", -1)
                    }
                })
            addDisposable(disposable)
        }
    }

    fun checkOldPhone2(phone: String, result: String) {
        val view = rootView

        view?.showLoading()
        // The request goes out even when no view is attached; the callbacks re-read rootView, so a
        // view gone by reply time gets no calls.
        val disposable = mSystemModel.checkOldPhone(phone, result)
            .subscribe({
                rootView?.run {
                    hideLoading()
                    setThirdAccountMode(true, 0)
                }
            }, {
                rootView?.hideLoading()
                if (it is ApiException) {
                    rootView?.showError("", it.code)
                } else {
                    rootView?.showError("", -1)
                }
            })
        disposable?.let { addDisposable(it) }
    }

    fun unbindAccount2(type: Int) {
        val view = rootView
        view?.run {
            val disposable = mSystemModel.unbindAccount(type)
                .subscribe({
                    // The reply's success flag goes to the view together with the requested type;
                    // no loading indicator is shown for this request.
                    setThirdAccountOption(it.success, type)
                }, {
                    if (it is ApiException) {
                        showError("", it.code)
                    } else {
                        showError("", -1)
                    }
                })
            addDisposable(disposable)
        }
    }

    fun logout2(code: String) {
        val view = rootView
        view?.run {
            val disposable = mSystemModel.logout(code).subscribe({
                setThirdAccountState(true, 0)
            }, {
                hideLoading()
                if (it is ApiException) {
                    showError("", it.code)
                } else {
                    showError("", -1)
                }
            })
            addDisposable(disposable)
        }
    }
}
