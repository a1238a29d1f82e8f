/*
 * Reports a failed CodePresenter request. It hides loading and shows an ApiException's code, or -1
 * for other errors, and is skipped when no view is attached.
 */
package app.presenter

import app.net.ApiException
import io.reactivex.functions.Consumer

class PresenterErrorConsumer3<Any>(private val presenter: CodePresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        presenter.rootView?.let {
            it.hideLoading()
            if (t is ApiException) {
                it.showError("", t.code)
            } else {
                it.showError("", -1)
            }
        }

    }

}
