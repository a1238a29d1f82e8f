/*
 * Rx success handler that ignores the CodeBean, hides loading and calls setHeat(true, 0) on the
 * view.
 */
package app.presenter

import app.mvp.view.ModeView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeResultConsumer2(private val view: ModeView) : Consumer<CodeBean> {

    override fun accept(bean: CodeBean?) {
        view.hideLoading()
        view.setHeat(true, 0)
    }

}
