/*
 * RxJava success handler that casts the emitted value to CodeBean, then hides the view's loading
 * state and signals completion.
 */
package app.presenter

import app.mvp.view.ToggleView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeCompleteConsumer<T>(private val presenter: ToggleView) : Consumer<T> {
    override fun accept(result: T) {
        val clientCodeBean = result as CodeBean
        presenter.hideLoading()
        presenter.onComplete()
    }
}
