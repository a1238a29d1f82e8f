/*
 * Handles a failed request for a TimeStartView: it hides the loading indicator, then shows the
 * ApiException code, or -1 for any other throwable.
 */
package app.device.presenter

import app.view.cook.TimeStartView
import app.net.ApiException
import io.reactivex.functions.Consumer

class ErrorConsumer2<T>(val view: TimeStartView) : Consumer<T> {

    override fun accept(t: T) {
        (t as Throwable).apply {
            view.hideLoading()
            if (this is ApiException) {
                view.showError("3", code)
            } else {
                view.showError("", -1)
            }
        }
    }

}
