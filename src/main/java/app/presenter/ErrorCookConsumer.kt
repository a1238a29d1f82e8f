/*
 * Error handler for a DeviceDetailPresenter that hides loading, then shows an empty message with
 * the ApiException's code, or -1 for any other throwable.
 */
package app.presenter

import app.net.ApiException
import io.reactivex.functions.Consumer

class ErrorCookConsumer<T>(private val presenter: DeviceDetailPresenter) : Consumer<T> {
    override fun accept(result: T) {
        presenter.rootView?.apply {
            hideLoading()
            if (result is ApiException) {
                showError("",result.code)
            } else {
                showError("",-1)
            }
        }
    }
}
