/*
 * Error consumer for RegisterPresenter: it hides loading, sends an ApiException code to
 * setWebState with false, and routes other errors through ErrorHandler to showError.
 */
package app.presenter

import app.error.ErrorHandler
import app.net.ApiException
import io.reactivex.functions.Consumer

class PresenterErrorConsumer<T>(
    private val presenter: RegisterPresenter
) :
    Consumer<T> {
    override fun accept(t: T) {
        t as Throwable
        presenter.rootView?.apply {
            hideLoading()
            if (t is ApiException) {
                setWebState(false, t.code)
            } else {
                showError(ErrorHandler.handleError(t), ErrorHandler.errorCode)
            }
        }
    }
}
