/*
 * Reports a failed device request to the presenter's view. It hides loading, then shows an
 * ApiException's code, or -1 for any other error, and does nothing if no view is attached.
 */
package app.presenter

import app.net.ApiException
import io.reactivex.functions.Consumer

class DeviceErrorConsumer2<Any>(private val presenter: DevicePresenter) : Consumer<Throwable> {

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
