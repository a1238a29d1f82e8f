/*
 * Error handler for detail-screen requests: it hides the loading indicator and shows an error with
 * the ApiException code, or -1 for any other throwable.
 */
package app.cook.presenter

import app.net.ApiException
import io.reactivex.functions.Consumer

class DetailErrorConsumer<T>(private val presenter: DeviceDetailPresenter) : Consumer<T> {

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
