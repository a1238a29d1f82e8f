/*
 * Runs phone registration and SMS code checks for a WebPageView through a Kodein-provided
 * RegisterModel. Each call shows loading, subscribes to a model call and registers the
 * subscription with addDisposable. The callbacks re-read rootView, so a detached view gets no
 * update. register reports through setWebMode and checkCode through setWebState.
 */
package app.presenter

import android.annotation.SuppressLint
import app.error.ErrorHandler
import app.mvp.base.BasePresenter
import app.mvp.view.WebPageView
import app.net.ApiException
import com.pelralia.lexy.mvp.model.RegisterModel
import com.pelralia.lexy.mvp.model.bean.CodeBean
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class RegisterPresenter :BasePresenter<WebPageView>(){
    override val kodein: Kodein = Kodein.lazy {
        // The provider binding creates a RegisterModel on each retrieval.
        bind<RegisterModel>() with provider {RegisterModel()}
    }

    val mRegisterModel : RegisterModel by instance()

    @SuppressLint("CheckResult")
    fun register(phone: String, result: String){
        val view = rootView
        view?.showLoading()
        // The CodeBean payload is not read; any success emission leads to setWebMode(true, 0).
        val disposable = mRegisterModel.toRegister(phone, result)
                .subscribe({ bean: CodeBean? ->
                    val view = rootView
                    view?.hideLoading()
                    val webView = rootView
                    webView?.setWebMode(true, 0)
                },
                        { throwable: Throwable ->
                            val webView = rootView
                            webView?.run{
                                webView.hideLoading()
                                // An ApiException code goes to setWebMode(false, code). Other
                                // throwables get ErrorHandler's text and code through showError.
                                if (throwable is ApiException) {
                                    webView.setWebMode(false, throwable.code)
                                } else {
                                    webView.showError(ErrorHandler.handleError(throwable), ErrorHandler.errorCode)
                                }
                            }
                        })

        addDisposable(disposable)
    }

    /**
     * Checks the SMS code sent by register; success is setWebState(true, 0), and failures go
     * through PresenterErrorConsumer.
     */
    fun checkCode(phone: String, code: String) {
        rootView?.showLoading()
        val disposable = mRegisterModel.checkCode(phone, code)
                .subscribe({
                    // apply runs only when a view is attached; without one, loading stays
                    // unchanged.
                    rootView?.apply {
                        hideLoading()
                        setWebState(true, 0)
                    }
                }, PresenterErrorConsumer<Throwable>(this))
        addDisposable(disposable)
    }
}
