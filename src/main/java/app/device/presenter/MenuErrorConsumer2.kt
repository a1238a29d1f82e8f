/*
 * Same error mapping for a SingleMenuPageView: it hides loading, then shows the ApiException code
 * or -1, with an empty message.
 */
package app.device.presenter

import app.net.ApiException
import app.view.cook.SingleMenuPageView
import io.reactivex.functions.Consumer

class MenuErrorConsumer2<T>(private val view: SingleMenuPageView): Consumer<T> {

    override fun accept(t: T) {
        val throwable = t as Throwable
        view.hideLoading()
        if (throwable is ApiException) {
            view.showError("", (throwable).code)
        } else {
            view.showError("", -1)
        }
    }
}
