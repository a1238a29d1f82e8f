/*
 * Error handler for single-menu detail requests: hides the loading indicator and reports an
 * ApiException code, or -1 otherwise.
 */
package app.device.presenter

import app.net.ApiException
import app.view.cook.SingleMenuDetailView
import io.reactivex.functions.Consumer

class SingleMenuErrorConsumer<T>(private val view: SingleMenuDetailView) : Consumer<T> {
    override fun accept(e: T) {
        view.hideLoading()
        if (e is ApiException) {
            view.showError("", e.code)
        } else {
            view.showError("", -1)
        }
    }
}
