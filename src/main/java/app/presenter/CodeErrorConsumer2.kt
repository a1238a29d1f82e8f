/*
 * RxJava error handler for a UserInfoPresenter that, when a view is attached, hides loading and
 * shows the message ErrorHandler builds from the throwable.
 */
package app.presenter

import app.error.ErrorHandler
import io.reactivex.functions.Consumer

class CodeErrorConsumer2<T>(private val presenter: UserInfoPresenter) : Consumer<T> {
    override fun accept(result: T) {
        presenter.rootView?.apply {
            hideLoading()
            // ErrorHandler.errorCode is read after handleError has run, because Kotlin evaluates
            // arguments left to right.
            showError(ErrorHandler.handleError(result as Throwable),ErrorHandler.errorCode)
        }
    }
}
