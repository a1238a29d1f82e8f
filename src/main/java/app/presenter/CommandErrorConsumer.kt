/*
 * Shared RxJava error handler: it casts its input to Throwable, ends the view's loading, and shows
 * an ApiException's code or -1 otherwise.
 */
package app.presenter

import app.mvp.view.ThirdAccountView
import app.net.ApiException
import io.reactivex.functions.Consumer

/**
 * 统一处理异常对象
 */
class CommandErrorConsumer<T>(private val view: ThirdAccountView): Consumer<T> {

    override fun accept(t: T) {
        val it = t as Throwable
        view.hideLoading()
        if (it is ApiException) {
            view.showError("", it.code)
        } else {
            view.showError("", -1)
        }
    }

}
