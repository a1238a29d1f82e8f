/*
 * Shows any failure on a WebPageView as an empty message with code -1.
 */
package app.presenter

import app.mvp.view.WebPageView
import io.reactivex.functions.Consumer

private class ErrorCallbackConsumer(private val presenter: WebPageView) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        presenter.showError("", -1)
    }
}
