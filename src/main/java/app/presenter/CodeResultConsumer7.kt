/*
 * Consumes a successful third-account response and hides loading before passing the result's
 * success flag to the view.
 */
package app.presenter

import app.mvp.view.ThirdAccountView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeResultConsumer7(val view: ThirdAccountView): Consumer<Any> {

    override fun accept(t: Any) {
        // The cast throws ClassCastException if the emitted item is not a CodeBean.
        val result = t as CodeBean
        view?.run{
            view.hideLoading()
            view.setThirdAccountEnabled(result.success)
        }
    }
}
