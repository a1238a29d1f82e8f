/*
 * Error handler for a device detail view: it shows an ApiException's code with an empty message,
 * or the throwable's text with -1 otherwise, and leaves loading unchanged.
 */
package app.presenter

import app.mvp.view.DeviceDetailView
import app.net.ApiException
import io.reactivex.functions.Consumer

/**
 * 统一处理异常对象
 */
class ViewErrorConsumer<T>(private val view: DeviceDetailView): Consumer<T> {

    override fun accept(t: T) {
        val e = t as Throwable
        if (e is ApiException) {
            view.showError("", e.code)
        } else {
            val message = e.toString()
            view.showError(message, -1)
        }
    }

}
