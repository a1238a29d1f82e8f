/*
 * Reports a failed device-name request to the view: hides loading, then shows the ApiException
 * code, or -1 for any other error.
 */
package app.device.presenter

import app.net.ApiException
import io.reactivex.functions.Consumer

class ControlErrorConsumer<T>(private val presenter: DeviceNamePresenter) : Consumer<T> {
    override fun accept(t: T) {
        val err = t as Throwable
        presenter.rootView?.apply {
            hideLoading()
            if (err is ApiException) {
                showError("", err.code)
            } else {
                showError("", -1)
            }
        }
    }
}
