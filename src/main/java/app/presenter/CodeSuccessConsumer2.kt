/*
 * Hides the CodePresenter view's loading indicator and switches it to progress mode at zero; the
 * received CodeBean is not read.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeSuccessConsumer2<Any>(private val presenter: CodePresenter):Consumer<CodeBean> {
    override fun accept(t: CodeBean?) {
        presenter.rootView?.let {
            it.hideLoading()
            it.setProgressMode(true, 0)
        }
    }

}
