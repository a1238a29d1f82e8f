/*
 * Reports a failure to the PageView with an empty message: an ApiException's code, otherwise -1.
 */
package app.presenter

import app.mvp.base.PageView
import app.net.ApiException
import io.reactivex.functions.Consumer

class ErrorConsumer4(
        private val view: PageView
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        if (t is ApiException) {
            view.showError("", t.code)
        } else {
            view.showError("", -1)
        }
    }

}
