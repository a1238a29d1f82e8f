/*
 * Receives an Int state for one device mac, records it in the presenter's deviceModel first, then
 * shows the same value on the view.
 */
package app.presenter

import app.mvp.view.DeviceDetailView
import io.reactivex.functions.Consumer

class DeviceStateConsumer<T>(private val view:DeviceDetailView, private val presenter:DevicePresenter, private val mac:String):Consumer<T>{
    override fun accept(`object`: T) {
        val `val` = `object` as Int
        presenter.deviceModel.updateDeviceState(mac, `val`)
        view.setDeviceValue(mac, `val`)
    }
}
