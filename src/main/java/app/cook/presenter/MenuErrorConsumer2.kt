/*
 * Error handler for MenuPresenter requests: it hides loading and reports the ApiException code, or
 * -1 for any other throwable, with an empty message.
 */
package app.cook.presenter

import app.net.ApiException

import io.reactivex.functions.Consumer

class MenuErrorConsumer2<T>(private val presenter: MenuPresenter) : Consumer<T> {

    override fun accept(t: T) {
        val throwable = t as Throwable
        presenter.rootView?.apply {
            hideLoading()
            if (throwable is ApiException) {
                showError("", throwable.code)
            } else {
                showError("", -1)
            }
        }
    }
}
