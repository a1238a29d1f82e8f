/*
 * Shows a failed request on a PairView after hiding loading, using ErrorHandler's message and
 * code.
 */
package app.presenter

import app.mvp.view.PairView
import app.error.ErrorHandler
import io.reactivex.functions.Consumer

private class CodeErrorConsumer3(private val presenter: UserInfoPresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        (presenter.rootView as? PairView)?.let {
            it.hideLoading()
            // Kotlin evaluates arguments left to right, so handleError(t) runs before
            // ErrorHandler.errorCode is read.
            it.showError(ErrorHandler.handleError(t), ErrorHandler.errorCode)
        }
    }
}
