/*
 * Error mapping for a DeviceView: it hides loading, then shows the ApiException code, or -1 for
 * any other throwable, with an empty message.
 */
package app.device.presenter

import app.net.ApiException
import app.view.cook.DeviceView
import io.reactivex.functions.Consumer

class SingleMenuErrorConsumer2<T>(private val view: DeviceView): Consumer<T> {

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
