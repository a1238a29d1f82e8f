/*
 * Shows loaded menu types, passing the SingleMenuTypeBean to the view before hiding the loading
 * indicator, the reverse of the other handlers' order.
 */
package app.device.presenter

import app.view.cook.SingleMenuTypeView
import com.pelralia.lexy.mvp.model.bean.SingleMenuTypeBean
import io.reactivex.functions.Consumer

class SingleMenuTypeConsumer<T>(private val view: SingleMenuTypeView) : Consumer<T> {
    override fun accept(t: T) {
        val bean = t as SingleMenuTypeBean
        view.showSingleMenuType(bean)
        view.hideLoading()
    }
}
