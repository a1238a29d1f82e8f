/*
 * Error consumer for the recipe and sub-menu fetches: it hides loading, then shows an
 * ApiException's code, or -1 for other failures.
 */
package app.device.presenter

import app.net.ApiException
import app.view.cook.DeviceView
import io.reactivex.functions.Consumer

class DeviceStateErrorConsumer<T>(private val view: DeviceView): Consumer<T> {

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
