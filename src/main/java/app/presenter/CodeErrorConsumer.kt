/*
 * Rx error handler that hides loading, then reports an ApiException's code to the view, or -1 for
 * any other error.
 */
package app.presenter

import app.mvp.view.ModeView
import app.net.ApiException
import io.reactivex.functions.Consumer

class CodeErrorConsumer(private val view: ModeView) : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        view.hideLoading()
        if (e != null && e is ApiException) {
            view.showError("", e.code)
        } else {
            view.showError("", -1)
        }
    }

}
