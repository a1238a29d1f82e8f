/*
 * Error handler for cook-start requests: hides the loading indicator and reports an ApiException
 * code, or -1 for any other error.
 */
package app.device.presenter

import app.net.ApiException
import app.view.cook.CookStartView
import io.reactivex.functions.Consumer

class MenuErrorConsumer<T>(private val view: CookStartView) : Consumer<T> {
    override fun accept(e: T) {
        view.hideLoading()
        if (e is ApiException) {
            view.showError("", e.code)
        } else {
            view.showError("", -1)
        }
    }
}
