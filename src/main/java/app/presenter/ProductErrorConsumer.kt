/*
 * On a request failure, hides loading on the CodeResultView and shows ErrorHandler's message and
 * code, with handleError(t) evaluated first.
 */
package app.presenter

import app.mvp.view.CodeResultView
import app.error.ErrorHandler
import io.reactivex.functions.Consumer

private class ProductErrorConsumer(private val presenter: ModifyPasswordPresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        (presenter.rootView as? CodeResultView)?.let {
            it.hideLoading()
            it.showError(ErrorHandler.handleError(t), ErrorHandler.errorCode)
        }
    }
}
