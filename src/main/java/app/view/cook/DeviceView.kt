/*
 * Declares per-device callbacks for a PageView. State, menu detail, standardized property, level
 * and enabled state all arrive with a deviceKey, while device info and next-menu info do not. Each
 * device-bound call names the device it concerns.
 */
package app.view.cook

import app.mvp.base.PageView
import com.pelralia.lexy.mqtt.model.DeviceStateInfoBean
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean
import com.pelralia.lexy.mvp.model.bean.DeviceNextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB

interface DeviceView : PageView {
    fun showDeviceInfo(data: DeviceInfoBean)
    fun showDeviceState(deviceKey: String, data: DeviceStateInfoBean)
    fun showDeviceMenuDetail(deviceKey: String, data: SingleMenuDetailBean)
    fun showDeviceStdProperty(deviceKey: String, data: StdPropertyDB)
    fun showDeviceLevel(deviceKey: String, level: Int)
    fun showDeviceNextMenu(data: DeviceNextMenuInfoBean)
    fun setDeviceEnabled(deviceKey: String, enable: Boolean)
}
