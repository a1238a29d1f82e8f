/*
 * Handles a failed settings request after hiding loading. An ApiException reaches setOption as a
 * failure with its code, while other errors get their message and code from ErrorHandler.
 */
package app.presenter

import app.error.ErrorHandler
import app.mvp.view.SettingsView
import app.net.ApiException
import io.reactivex.functions.Consumer

class SettingsErrorConsumer(private val view: SettingsView) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        view.hideLoading()
        if (t is ApiException) {
            view.setOption(false, t.code)
        } else {
            view.showError(ErrorHandler.handleError(t), ErrorHandler.errorCode)
        }
    }
}
