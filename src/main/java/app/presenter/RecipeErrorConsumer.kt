/*
 * Reports a failed recipe request to the CollectionPresenter's current view: loading is hidden,
 * then the ApiException code or -1 is shown. With no view attached, nothing happens.
 */
package app.presenter

import app.mvp.view.RecipeView
import app.net.ApiException
import io.reactivex.functions.Consumer

class RecipeErrorConsumer(private val presenter: CollectionPresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        val view = presenter.rootView as RecipeView?
        view?.run {
            if (t is ApiException) {
                hideLoading()
                showError("", t.code)
            } else {
                hideLoading()
                showError("", -1)
            }
        }
    }
}
