/*
 * Casts each emitted item to MoreInfoBean, hides the loading indicator and hands the bean's button
 * list to the ProductDetailView.
 */
package app.device.presenter

import app.view.cook.ProductDetailView
import com.pelralia.lexy.mvp.model.bean.MoreInfoBean
import io.reactivex.functions.Consumer

class MoreInfoConsumer<T>(val view: ProductDetailView) : Consumer<T> {

    override fun accept(t: T) {
        (t as MoreInfoBean).apply {
            view.hideLoading()
            view.showProductButtons(data.btnList)
        }
    }

}
