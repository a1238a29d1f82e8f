/*
 * Error handler for menu-type requests: hides the loading indicator and reports an ApiException
 * code, or -1 for any other error.
 */
package app.device.presenter

import app.net.ApiException
import app.view.cook.SingleMenuTypeView
import io.reactivex.functions.Consumer

class SingleMenuTypeErrorConsumer<T>(private val view: SingleMenuTypeView) : Consumer<T> {
    override fun accept(e: T) {
        view.hideLoading()
        if (e is ApiException) {
            view.showError("", e.code)
        } else {
            view.showError("", -1)
        }
    }
}
