/*
 * Runs the two phone-binding requests of a TimerView screen through a Kodein-provided
 * BindPhoneModel. bindPhone1 checks an SMS code and answers through setTimer, while bindPhone2
 * binds the phone and answers through setTimerMode. Both show loading first, hide it on any reply,
 * and register the subscription with addDisposable.
 */
package app.presenter

import app.error.ErrorHandler
import app.mvp.base.BasePresenter
import app.mvp.view.TimerView
import app.net.ApiException
import com.pelralia.lexy.mvp.model.BindPhoneModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class BindPhonePresenter : BasePresenter<TimerView>() {
    override val kodein = Kodein {
        bind<BindPhoneModel>() with provider { BindPhoneModel() }
    }

    private val model: BindPhoneModel by instance()

    fun bindPhone2(phone: String, result: String) {
        rootView?.showLoading()
        val disposable = model.bindPhone(phone, result).subscribe({
            rootView?.run {
                hideLoading()
                setTimerMode(true, 0)
            }
        }, {
            rootView?.run {
                hideLoading()
                // An ApiException reaches the view as a failed mode with its code; any other error
                // goes through ErrorHandler, which supplies both the message and errorCode.
                if (it is ApiException) {
                    setTimerMode(false, it.code)
                } else {
                    showError(ErrorHandler.handleError(it), ErrorHandler.errorCode)
                }
            }
        })
        disposable?.let { addDisposable(it) }
    }

    /**
     * Checks the SMS code; success moves on through setTimer.
     */
    fun bindPhone1(phone: String, code: String) {
        rootView?.showLoading()
        val disposable = model.checkCode(phone, code).subscribe({
            rootView?.run {
                hideLoading()
                setTimer(true, 0)
            }
        }, {
            rootView?.run {
                hideLoading()
                // Same split as bindPhone2: server codes reach setTimer as failure, and other
                // errors go to ErrorHandler.
                if (it is ApiException) {
                    setTimer(false, it.code)
                } else {
                    showError(ErrorHandler.handleError(it), ErrorHandler.errorCode)
                }
            }
        })
        addDisposable(disposable)
    }
}
