/*
 * Ends a failed cook-start list request: hides loading, then shows the ApiException code, or -1
 * for any other error.
 */
package app.presenter

import app.mvp.view.CookStartView
import app.net.ApiException
import io.reactivex.functions.Consumer

class ListErrorConsumer(private val view: CookStartView) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        view.hideLoading()
        if (t is ApiException) {
            view.showError("", t.code)
        } else {
            view.showError("", -1)
        }
    }
}
