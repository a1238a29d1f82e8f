/*
 * Reports a product-detail failure to the view after hiding loading, mapping the throwable to a
 * numeric code.
 */
package app.device.presenter

import app.net.ApiException
import app.view.cook.ProductDetailView
import io.reactivex.functions.Consumer

class ProductDetailErrorConsumer(private val mView: ProductDetailView) : Consumer<Throwable> {

    override fun accept(throwable: Throwable?) {
        mView.hideLoading()
        // Every throwable that is not an ApiException becomes code -1, and the message argument is
        // always empty.
        if (throwable is ApiException) {
            mView.showError("", throwable.code)
        } else {
            mView.showError("", -1)
        }
    }
}
