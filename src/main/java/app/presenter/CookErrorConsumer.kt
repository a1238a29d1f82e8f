/*
 * Turns a failed request into an error on the add-device view: it hides loading and shows the
 * ApiException code, or -1 otherwise.
 */
package app.presenter

import app.net.ApiException
import io.reactivex.functions.Consumer

class CookErrorConsumer(private val presenter: AddDeviceListPresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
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
