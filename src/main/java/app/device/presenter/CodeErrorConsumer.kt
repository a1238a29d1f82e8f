/*
 * Handles a failed cook-control request by hiding the loading indicator and passing showError the
 * ApiException code, or -1 for any other error.
 */
package app.device.presenter

import app.net.ApiException
import app.view.cook.CookControlView
import io.reactivex.functions.Consumer

class CodeErrorConsumer<T>(private val view: CookControlView) : Consumer<T> {
    override fun accept(e: T) {
        view.hideLoading()
        if (e is ApiException) {
            view.showError("", e.code)
        } else {
            view.showError("", -1)
        }
    }
}
