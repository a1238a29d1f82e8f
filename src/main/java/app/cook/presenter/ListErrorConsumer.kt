/*
 * Error callback that hides the loading indicator and shows an ApiException's code, or -1 for any
 * other throwable. Nothing happens when no view is attached.
 */
package app.cook.presenter

import app.net.ApiException
import io.reactivex.functions.Consumer

class ListErrorConsumer<T>(private val presenter: DeviceDetailPresenter) : Consumer<T> {

    override fun accept(throwable: T) {
        presenter.rootView?.let {
            it.hideLoading()
            if (throwable is ApiException) {
                it.showError("", throwable.code)
            } else {
                it.showError("", -1)
            }
        }
    }
}
