/*
 * Handles request errors for a ModeView: it hides loading and shows an empty message with the
 * ApiException's code, or -1 for any other throwable.
 */
package app.presenter

import app.net.ApiException
import app.mvp.view.ModeView
import io.reactivex.functions.Consumer

private class ErrorCodeConsumer(private val presenter: CheckCodePresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        (presenter.rootView as? ModeView)?.let {
            it.hideLoading()
            if (t is ApiException) {
                it.showError("", t.code)
            } else {
                it.showError("", -1)
            }
        }
    }
}
