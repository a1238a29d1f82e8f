/*
 * Hides loading and shows ErrorHandler's message with code -1 on the presenter's view, if one is
 * attached.
 */
package app.presenter

import app.error.ErrorHandler
import io.reactivex.functions.Consumer

//基于CodePresenter的错误处理
class PresenterErrorConsumer4(
        private val presenter: CodePresenter
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        presenter.rootView?.run {
            hideLoading()
            showError(ErrorHandler.handleError(t), -1)
        }
    }

}
