/*
 * Rx error handler for DevicePresenter: when a view is attached, it hides loading and reports an
 * ApiException's code, or otherwise the error's text with -1.
 */
package app.presenter

import app.net.ApiException
import io.reactivex.functions.Consumer

class ViewErrorConsumer2(private val presenter: DevicePresenter) : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        val view = presenter.rootView ?: return
        view.hideLoading()
        if (e != null && e is ApiException) {
            view.showError("", e.code)
        } else {
            view.showError(e.toString(), -1)
        }
    }

}
