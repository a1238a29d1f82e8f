/*
 * Reports any error to a PageView with an empty message and an ApiException's code, otherwise -1,
 * and leaves loading unchanged.
 */
package app.presenter

import app.mvp.base.PageView
import app.net.ApiException
import io.reactivex.functions.Consumer

class ErrorReportConsumer<T : Any>(private val view: PageView) : Consumer<T> {


    override fun accept(t: T) {
        if (t is ApiException) {
            view.showError("", t.code)
        } else {
            view.showError("", -1)
        }
    }
}
