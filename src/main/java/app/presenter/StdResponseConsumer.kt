/*
 * Handles the standardized product-info response for one device. On success it keeps the stored
 * template version for the device's productId in step with the server's, records the device in
 * UserInfo.addDeviceInfo with addType 3, and shows the device item. On failure it shows the
 * response's message and code. All template work goes through presenter.deviceModel before the
 * view is updated.
 */
package app.presenter

import app.mvp.view.DeviceDetailView
import com.pelralia.lexy.mvp.model.bean.DeviceBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdProductInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdTemplateTypeDB
import io.reactivex.functions.Consumer

class StdResponseConsumer(private val presenter: DevicePresenter, private val device: DeviceBean.ListBean) : Consumer<StdResponseBean<StdProductInfo>> {
    override fun accept(t: StdResponseBean<StdProductInfo>) {
        (presenter.rootView as? DeviceDetailView)?.let {
            it.hideLoading()
            if (t.success) {
                //查询数据库有没有对应版本数据是否旧，如果有，是否小于服务器返回数据的值，如果有就先删除数据库对应的模版数据，然后刷新（insert & remove）
                val db = presenter.deviceModel.queryTemplate(device.realDevice.productId)
                // With no stored template, the server version is inserted and any second-page rows
                // for this productId are deleted. A null query result becomes an empty list.
                if (db.isNullOrEmpty()) {
                    val typeDB = StdTemplateTypeDB()
                    typeDB.productId = device.realDevice.productId
                    typeDB.version = (t.data as StdProductInfo).version
                    presenter.deviceModel.insertTemplate(typeDB)

                    presenter.deviceModel.deleteSecondPage(presenter.deviceModel.querySecondPage(device.realDevice.productId)
                            ?: arrayListOf())
                } else {
                    // Runs the query again and compares only the first stored row. An empty result
                    // throws NullPointerException.
                    val typeDB = presenter.deviceModel.queryTemplate(device.realDevice.productId)?.get(0)
                            ?: throw NullPointerException()
                    // The stored data is replaced only when the server version is newer. With
                    // stored 2 and server 3, the old template, its second pages and its properties
                    // are deleted and 3 is inserted. With stored 3 and server 3, nothing changes.
                    if (typeDB.version < (t.data as StdProductInfo).version) {
                        presenter.deviceModel.deleteTemplate(typeDB)
                        presenter.deviceModel.deleteSecondPage(presenter.deviceModel.querySecondPage(device.realDevice.productId)
                                ?: arrayListOf())
                        presenter.deviceModel.deleteProperty(presenter.deviceModel.queryProperty(device.realDevice.productId)
                                ?: arrayListOf())
                        val newTypeDB = StdTemplateTypeDB()
                        newTypeDB.productId = device.realDevice.productId
                        newTypeDB.version = (t.data as StdProductInfo).version
                        presenter.deviceModel.insertTemplate(newTypeDB)
                    }
                }

                // These shared add-device fields are set before showDeviceItem is called.
                // productId is stored as a string.
                UserInfo.addDeviceInfo.addType = 3
                UserInfo.addDeviceInfo.networkWay = (t.data as StdProductInfo).networkWay
                UserInfo.addDeviceInfo.mac = device.realDevice.mac
                UserInfo.addDeviceInfo.productId = device.realDevice.productId.toString()
                it.showDeviceItem(device)
            } else {
                // A null msg shows as an empty string and a null code shows as 0.
                it.showError(t.msg ?: "", t.code?.toInt() ?: 0)
            }
        }
    }
}
