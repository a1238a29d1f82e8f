/*
 * Rx error consumer for CookPresenter. It hides loading and reports an ApiException's code, or -1
 * for anything else. It does nothing when no view is attached.
 */
package app.cook.presenter

import app.net.ApiException
import app.view.standard.StdMainView
import io.reactivex.functions.Consumer

class ErrorCallback<T>(private val presenter: CookPresenter): Consumer<T> {
    override fun accept(t: T) {
        val it = presenter.rootView as StdMainView?
        it?.let {
            it.hideLoading()
            if (t is ApiException) {
                it.showError("", t.code)
            } else {
                it.showError("", -1)
            }
        }
    }
}
