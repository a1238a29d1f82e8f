/*
 * Ends loading and passes the whole product-detail bean, not an inner field, to the view.
 */
package app.device.presenter

import app.view.cook.ProductDetailView
import com.pelralia.lexy.mvp.model.bean.ProductDetailBean
import io.reactivex.functions.Consumer

class ProductDetailConsumer(private val mView: ProductDetailView) : Consumer<ProductDetailBean> {

    override fun accept(bean: ProductDetailBean?) {
        mView.hideLoading()
        // A null bean throws NullPointerException here.
        mView.showProductDetail(bean!!)
    }
}
