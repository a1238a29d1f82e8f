/*
 * Stores the version from a product-detail response against the deploy id in the presenter's
 * device model.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.ProductDetailBean
import io.reactivex.functions.Consumer

class DeployVersionConsumer(val presenter: DevicePresenter, val deployId: String): Consumer<Any> {

    override fun accept(t: Any) {
        val productDetail = t as ProductDetailBean
        // toInt throws NumberFormatException if deployId is not numeric.
        val id = deployId.toInt()
        val version = productDetail.data.version
        presenter.deviceModel.updateDeployInfoVersion(id, version)
    }
}
