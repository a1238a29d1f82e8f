/*
 * Handles a cook-control reply by hiding the loading indicator and enabling reset exactly when the
 * CodeBean reports success.
 */
package app.device.presenter

import app.view.cook.CookControlView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeResultConsumer<T>(private val view: CookControlView) : Consumer<T> {
    override fun accept(t: T) {
        view.hideLoading()
        val bean = t as CodeBean
        view.setResetEnabled(bean.success)
    }
}
