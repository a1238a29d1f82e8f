/*
 * Error consumer: it hides loading and calls showError with an empty message, using the code from
 * an ApiException or -1 for any other throwable.
 */
package app.device.presenter

import app.net.ApiException
import app.view.cook.CustomCookView
import io.reactivex.functions.Consumer

//处理错误结果
class ErrorConsumer(private val view: CustomCookView) : Consumer<Any> {

    override fun accept(any: Any) {
        val throwable = any as Throwable
        view.hideLoading()
        if (throwable is ApiException) {
            view.showError("", throwable.code)
        } else {
            view.showError("", -1)
        }
    }
}
