/*
 * Shows a failure on the HomeView with ErrorHandler's message and code; loading is not hidden
 * here.
 */
package app.presenter

import app.mvp.view.HomeView
import app.error.ErrorHandler
import io.reactivex.functions.Consumer

private class PresenterErrorConsumer2(private val presenter: HomePresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        (presenter.rootView as? HomeView)?.showError(ErrorHandler.handleError(t), ErrorHandler.errorCode)
    }
}
