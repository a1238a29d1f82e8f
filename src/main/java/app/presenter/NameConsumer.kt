/*
 * Passes a NameBean result to the presenter's view through showName, dropping it when the view is
 * not a NameView.
 */
package app.presenter

import app.mvp.view.NameView
import com.pelralia.lexy.mvp.model.bean.NameBean
import io.reactivex.functions.Consumer

class NameConsumer(private val presenter: SearchPresenter) : Consumer<Any> {
    override fun accept(result: Any) {
        val bean = result as NameBean
        val v = presenter.rootView as? NameView
        v?.showName(bean)
    }
}
