/*
 * Handles a successful device-list response for an AddDeviceListView. It hides loading, fills each
 * category's productList with the products of all its types, refills the shared
 * UserInfo.productList with every product, and then shows the list. Nothing happens if the
 * presenter's view is another type.
 */
package app.presenter

import app.mvp.view.AddDeviceListView
import com.pelralia.lexy.mvp.model.bean.AddDeviceBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer

class AddDeviceResultConsumer(private val presenter: AddDeviceListPresenter) : Consumer<AddDeviceBean> {
    override fun accept(t: AddDeviceBean) {
        (presenter.rootView as? AddDeviceListView)?.let {
            it.hideLoading()
            // The shared list is cleared first so that a repeated response replaces the products
            // instead of adding to them.
            UserInfo.productList.clear()

            val list = arrayListOf<AddDeviceBean.DataBean>()
            list.addAll(t.data)

            for ((index, data) in list.withIndex()) {
                // Each category's productList is reset before it is filled, so running this again
                // on the same beans does not repeat products.
                data.productList = arrayListOf()
                for ((index, type) in data.types.withIndex()) {
                    val name = type.productTypeName
                    val productBean = AddDeviceBean.ProductBean(
                            "", "", 0, "", "",
                            arrayListOf(), "", 0, 1, name
                    )
                    data.productList.addAll(type.products)
                }
                list[index] = data
            }
            // list holds the same DataBean objects as t.data, so the productLists filled above are
            // the ones read here.
            for (l in t.data) {
                for (product in l.productList) {
                    UserInfo.productList.add(product)
                }
            }
            it.showDeviceList(list)
        }
    }
}
