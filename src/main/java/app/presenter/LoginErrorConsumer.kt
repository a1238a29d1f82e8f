/*
 * Handles a BindPhonePresenter request failure by hiding loading on its TimerView, if one is
 * attached, and reporting the error.
 */
package app.presenter

import app.error.ErrorHandler
import app.mvp.view.TimerView
import app.net.ApiException
import io.reactivex.functions.Consumer

class LoginErrorConsumer(val presenter: BindPhonePresenter): Consumer<Any> {

    override fun accept(t: Any) {
        val throwable = t as Throwable
        val view = presenter.rootView as TimerView?
        if(view != null) {
            view.hideLoading()
            // ApiException codes go to setTimer(false, code). Other failures get ErrorHandler's
            // message and code through showError.
            if(throwable is ApiException) {
                view.setTimer(false, throwable.code)
            }
            else{
                view.showError(ErrorHandler.handleError(throwable), ErrorHandler.errorCode)
            }
        }
    }
}
