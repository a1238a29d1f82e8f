/*
 * Handles errors for a PressureDetailView by hiding its loading, then showing an ApiException's
 * code with message "3", or -1 with an empty message.
 */
package app.presenter

import app.mvp.view.PressureDetailView
import app.net.ApiException
import io.reactivex.functions.Consumer

class ViewErrorConsumer3<T>(val view: PressureDetailView) : Consumer<T> {
    override fun accept(t: T) {
        val e: Throwable = t as Throwable
        view.hideLoading()
        if (e is ApiException) {
            view.showError("3", e.code)
        } else {
            view.showError("", -1)
        }
    }
}
