/*
 * Extends ControlView to show product detail and a button list. Text, subtext and enabled state
 * are each set per deviceKey.
 */
package app.view.cook

import app.mvp.view.ControlView
import com.pelralia.lexy.mvp.model.bean.MoreInfoBean
import com.pelralia.lexy.mvp.model.bean.ProductDetailBean

interface ProductDetailView: ControlView {
    fun showProductDetail(data: ProductDetailBean)
    fun showProductText(deviceKey: String, text: String)
    fun showProductSubtext(deviceKey: String, subtext: String)
    fun showProductButtons(list: List<MoreInfoBean.BtnBean>)
    fun setProductEnabled(deviceKey: String, enable: Boolean)
}
