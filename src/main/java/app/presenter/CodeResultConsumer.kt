/*
 * Success consumer that hides the view's loading and clears its input; a value that is not a
 * CodeBean fails the cast.
 */
package app.presenter

import app.mvp.view.InputView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeResultConsumer<T>(private val view: InputView) : Consumer<T> {
    override fun accept(t: T) {
        t as CodeBean
        view.hideLoading()
        view.onClear()
    }
}
