/*
 * Passes a SingleNameBean result to the search view, and is skipped when no view is attached.
 */
package app.device.presenter

import com.pelralia.lexy.mvp.model.bean.SingleNameBean
import io.reactivex.functions.Consumer

class SearchNameResultConsumer<T>(private val presenter: SearchPresenter): Consumer<T> {
    override fun accept(t: T) {
        val join = t as SingleNameBean
        presenter.rootView?.showSingleName(join)
    }
}
