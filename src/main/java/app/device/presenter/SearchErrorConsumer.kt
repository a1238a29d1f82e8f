/*
 * Shows a search failure on the presenter's view, if one is attached. handleError runs before
 * errorCode is read, because arguments evaluate left to right.
 */
package app.device.presenter

import app.error.ErrorHandler
import io.reactivex.functions.Consumer

class SearchErrorConsumer<T>(private val presenter: SearchPresenter): Consumer<T> {

    override fun accept(t: T) {
        val throwable = t as Throwable
        presenter.rootView?.showError(ErrorHandler.handleError(throwable), ErrorHandler.errorCode)
    }

}
