package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.PressureInfoBean
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean
import com.pelralia.lexy.mvp.model.bean.PressureInfoQueryBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB

/**
 * Page contract for pressure devices that receives device info, pressure info and query beans,
 * standardised properties, and Boolean or Int values. Every callback except showDeviceInfo is
 * keyed by a deviceId string.
 */
interface PressureView : PageView {
    fun showDeviceInfo(info : DeviceInfoBean)

    fun showPressureInfo(deviceId : String, info : PressureInfoBean)

    fun showPressureQuery(deviceId : String, info : PressureInfoQueryBean)

    fun showStdProperty(deviceId : String, info : StdPropertyDB)

    fun showPressureFlag(deviceId : String,flag: Boolean)

    /**
     * Despite the parameter name, flag carries an Int here.
     */
    fun showPressureValue(deviceId: String,flag: Int)
}
