/*
 * Reports a failed device request to the DevicePresenter's view, read when the error arrives. An
 * ApiException shows its code, and any other error shows -1.
 */
package app.presenter

import app.mvp.view.DeviceDetailView
import app.net.ApiException
import io.reactivex.functions.Consumer

class DeviceDetailErrorConsumer(private val presenter: DevicePresenter) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        val view = presenter.rootView as DeviceDetailView?
        view?.run {
            if (t is ApiException) {
                hideLoading()
                showError("", t.code)
            } else {
                hideLoading()
                showError("", -1)
            }
        }
    }
}
