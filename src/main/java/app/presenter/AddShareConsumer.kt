/*
 * Casts each emitted item to AddShareBean, hides the view's loading state, then shows that bean as
 * the share result.
 */
package app.presenter

import app.mvp.view.ShareView
import com.pelralia.lexy.mvp.model.bean.AddShareBean
import io.reactivex.functions.Consumer

class AddShareConsumer<T> constructor(private val view: ShareView) : Consumer<T> {
    override fun accept(bean: T) {
        val data = bean as AddShareBean
        view.hideLoading()
        view.showShareResult(data)
    }
}
