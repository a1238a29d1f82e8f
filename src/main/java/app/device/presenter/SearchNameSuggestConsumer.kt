/*
 * Hands a SingleNameBean suggestion to the presenter's view, and does nothing when no view is
 * attached.
 */
package app.device.presenter

import com.pelralia.lexy.mvp.model.bean.SingleNameBean
import io.reactivex.functions.Consumer

class SearchNameSuggestConsumer<T>(private val presenter: SearchPresenter): Consumer<T> {

    override fun accept(t: T) {
        val join = t as SingleNameBean
        presenter.rootView?.showSingleName(join)
    }
}
