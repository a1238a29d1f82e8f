/*
 * Ends loading, then hands the device-detail bean's data to the view.
 */
package app.device.presenter

import app.view.cook.DeviceDetailView
import com.pelralia.lexy.mvp.model.bean.DeviceDetailInfoBean
import io.reactivex.functions.Consumer

class DeviceDetailConsumer(private val mView: DeviceDetailView) : Consumer<DeviceDetailInfoBean> {

    override fun accept(bean: DeviceDetailInfoBean?) {
        mView.hideLoading()
        // A null bean throws NullPointerException here, after loading is already hidden.
        mView.showDeviceDetail(bean!!.data)
    }
}
