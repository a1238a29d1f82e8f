/*
 * Hides the StdMenuView's loading state, then shows an ApiException's own code, or -1 for anything
 * else.
 */
package app.presenter

import app.mvp.view.StdMenuView
import app.net.ApiException
import io.reactivex.functions.Consumer

class ConnectErrorConsumer<T : Any>(private val view: StdMenuView) : Consumer<T> {

    override fun accept(t: T) {
        view.hideLoading()
        if (t is ApiException) {
            view.showError("", t.code)
        } else {
            view.showError("", -1)
        }
    }


}
