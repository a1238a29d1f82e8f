/*
 * Error consumer for PressureView: hides loading and shows an empty message with the
 * ApiException's code, or -1 for any other value.
 */
package app.presenter

import app.mvp.view.PressureView
import app.net.ApiException
import io.reactivex.functions.Consumer

class ErrorCodeConsumer3<T>(private val view: PressureView) : Consumer<T> {

    override fun accept(t: T) {
        view.hideLoading()
        if (t is ApiException) {
            view.showError("", (t as ApiException).code)
        } else {
            view.showError("", -1)
        }
    }
}
