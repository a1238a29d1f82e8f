/*
 * Error handler for a FindPasswordPresenter whose view must be a SwitchStateView; it hides loading
 * and reports the failure.
 */
package app.presenter

import app.error.ErrorHandler
import app.mvp.view.SwitchStateView
import app.net.ApiException
import io.reactivex.functions.Consumer

class ErrorConsumer2<T>(private val presenter: FindPasswordPresenter) : Consumer<T> {
    override fun accept(e: T) {
        val err = e as Throwable
        // as? yields null for any other view type, so nothing is shown.
        val view = presenter.rootView as? SwitchStateView
        view?.apply {
            hideLoading()
            // API errors appear as a switch turned off with the server code, not as an error
            // message.
            if (err is ApiException) {
                setSwitchState(false,err.code)
            } else {
                showError(ErrorHandler.handleError(err),ErrorHandler.errorCode)
            }
        }
    }
}
