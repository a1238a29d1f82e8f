/*
 * Error consumer that reaches the view through AdPresenter.rootView. It hides loading and reports
 * the ApiException's code, or -1 otherwise. It does nothing when no view is attached.
 */
package app.presenter

import app.net.ApiException
import io.reactivex.functions.Consumer

class ErrorReportConsumer2<T>(private val presenter: AdPresenter) : Consumer<T> {

    override fun accept(t: T) {
        val throwable = t as? Throwable
        presenter.rootView?.run {
            hideLoading()
            if (throwable is ApiException) {
                showError("", (throwable as? ApiException)?.code ?: -1)
            } else {
                showError("", -1)
            }
        }
    }
}
