/*
 * Error handler for a DeviceDetailView: it hides loading, then shows the ApiException code, or -1
 * for any other error.
 */
package app.presenter

import app.mvp.view.DeviceDetailView
import app.net.ApiException
import io.reactivex.functions.Consumer

/**
 * Des: 遇到错误的统一处理，并隐藏加载对话框
 */
class ErrorConsumer5<T>(private val view: DeviceDetailView): Consumer<T> {

    override fun accept(e: T) {
        view.hideLoading()
        if (e is ApiException) {
            view.showError("", e.code)
        } else {
            view.showError("", -1)
        }
    }

}
