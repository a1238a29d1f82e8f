/*
 * Shows a CodeBean reply on a PairView after hiding loading, passing the bean's code to showPair
 * with 0.
 */
package app.presenter

import app.mvp.view.PairView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

private class CodeStatusConsumer(private val presenter: UserInfoPresenter) : Consumer<CodeBean> {
    override fun accept(t: CodeBean) {
        (presenter.rootView as? PairView)?.let {
            it.hideLoading()
            it.showPair(t.code, 0)
        }
    }
}
