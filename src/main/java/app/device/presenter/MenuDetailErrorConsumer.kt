/*
 * Menu-detail error handler: it reads the presenter's rootView when the error arrives, does
 * nothing if it is null, and otherwise reports an ApiException code or -1.
 */
package app.device.presenter

import app.mvp.base.PageView
import app.net.ApiException
import io.reactivex.functions.Consumer

class MenuDetailErrorConsumer<T>(private val presenter: CookDetailPresenter) : Consumer<T> {
    override fun accept(e: T) {
        val view = presenter.rootView
        view?.run {
            hideLoading()
            if (e is ApiException) {
                showError("", e.code)
            } else {
                showError("", -1)
            }
        }
    }
}
