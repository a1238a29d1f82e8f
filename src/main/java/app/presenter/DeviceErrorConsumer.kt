/*
 * Rx error handler for an InputView: hides loading, then reports an ApiException's code, or -1 for
 * any other or null error.
 */
package app.presenter

import app.mvp.view.InputView
import io.reactivex.functions.Consumer
import app.net.ApiException

class DeviceErrorConsumer(private val view: InputView) : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        view.hideLoading()
        if (e != null && e is ApiException) {
            view.showError("", e.code)
        } else {
            view.showError("", -1)
        }
    }

}
