/*
 * Casts each item to Throwable and, if the SearchPresenter's view is attached, shows
 * ErrorHandler's message together with ErrorHandler.errorCode.
 */
package app.presenter

import app.error.ErrorHandler
import app.mvp.view.NameView
import io.reactivex.functions.Consumer

class ErrorDisplayConsumer<T> constructor(private val presenter: SearchPresenter) : Consumer<T> {
    override fun accept(e: T) {
        val view = presenter.rootView as NameView?
        if(null != view){
            view.showError(ErrorHandler.handleError(e as Throwable), ErrorHandler.errorCode)
        }
    }
}
