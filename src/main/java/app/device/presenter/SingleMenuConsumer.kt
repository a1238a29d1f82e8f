/*
 * Shows a loaded single menu: hides the loading indicator, then passes the item, which must be a
 * SingleMenuBean, to the detail view.
 */
package app.device.presenter

import app.view.cook.SingleMenuDetailView
import com.pelralia.lexy.mvp.model.bean.SingleMenuBean
import io.reactivex.functions.Consumer

class SingleMenuConsumer<T>(private val view: SingleMenuDetailView) : Consumer<T> {
    override fun accept(t: T) {
        view.hideLoading()
        view.showSingleMenuInfo(t as SingleMenuBean)
    }
}
