/*
 * Reports an error to a CheckSnView after hiding loading. An ApiException is shown as "3" with its
 * code, and any other error as an empty message with -1.
 */
package app.presenter

import app.mvp.view.CheckSnView
import app.net.ApiException
import io.reactivex.functions.Consumer

class ErrorCodeConsumer2<Any>(private val view: CheckSnView): Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        view.hideLoading()
        if (t is ApiException) {
            view.showError("3", t.code)
        } else {
            view.showError("", -1)
        }
    }

}
