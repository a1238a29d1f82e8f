/*
 * Handles errors for a ShareView by hiding its loading, then showing an ApiException's code, or -1
 * otherwise. The message is always empty.
 */
package app.presenter

import app.mvp.view.ShareView
import app.net.ApiException
import io.reactivex.functions.Consumer

class DialogErrorConsumer<T>(val view: ShareView) : Consumer<T> {

    override fun accept(t: T) {
        val e: Throwable = t as Throwable
        view.hideLoading()
        if (e is ApiException) {
            view.showError("", e.code)
        } else {
            view.showError("", -1)
        }
    }

}
