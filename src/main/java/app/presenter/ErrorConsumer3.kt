/*
 * Handles a failed request for HomePresenter by hiding the loading state and showing
 * ErrorHandler's message and code, but only when the root view is a HomeView.
 */
package app.presenter

import app.error.ErrorHandler
import app.mvp.view.HomeView
import io.reactivex.functions.Consumer

class ErrorConsumer3(private val presenter: HomePresenter) : Consumer<Any> {
    override fun accept(result: Any) {
        val e = result as Throwable
        val v = presenter.rootView as? HomeView
        v?.run {
            hideLoading()
            // Kotlin evaluates arguments left to right, so errorCode is read after handleError(e)
            // has returned.
            showError(ErrorHandler.handleError(e), ErrorHandler.errorCode)
        }
    }
}
