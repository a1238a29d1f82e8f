/*
 * Passes a CodeBean result to a CodeResultView after hiding loading; other view types get nothing.
 */
package app.presenter

import app.mvp.view.CodeResultView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

private class CodeResultConsumer4(private val presenter: ModifyPasswordPresenter) : Consumer<CodeBean> {
    override fun accept(t: CodeBean) {
        (presenter.rootView as? CodeResultView)?.let {
            it.hideLoading()
            it.showCodeResult(t)
        }
    }
}
