/*
 * Success handler for a CheckCodePresenter that casts the result to CodeBean, then hides loading
 * and calls setFanSpeed(true, 0) on the attached view.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeSuccessConsumer<T>(private val presenter: CheckCodePresenter) : Consumer<T> {
    override fun accept(result: T) {
        val clientCodeBean = result as CodeBean
        presenter.rootView?.apply {
            hideLoading()
            setFanSpeed(true,0)
        }
    }
}
