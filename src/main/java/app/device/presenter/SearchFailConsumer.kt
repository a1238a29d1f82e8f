/*
 * Shows a failure as the message and code from ErrorHandler, and does nothing when the presenter
 * has no view.
 */
package app.device.presenter

import app.error.ErrorHandler
import io.reactivex.functions.Consumer

class SearchFailConsumer<T>(private val presenter: SearchPresenter): Consumer<T> {

    override fun accept(t: T) {
        val throwable = t as Throwable
        presenter.rootView?.showError(ErrorHandler.handleError(throwable), ErrorHandler.errorCode)
    }
}
