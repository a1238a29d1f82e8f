/*
 * Control-view contract for a device detail screen that receives device pictures, list items, web
 * info, standardised properties, and MQTT-model updates (time/temperature, knead, start results,
 * cook data and shortcuts) keyed by a name. Setters with no name switch the screen's enabled,
 * visible and loading states. Other setters push a single Int value or Boolean flag for a named
 * element.
 */
package app.mvp.view

import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.ShortcutDataBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.pelralia.lexy.mvp.model.bean.DeviceBean
import com.pelralia.lexy.mvp.model.bean.MenuInfoPicBean
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB

interface DeviceDetailView : ControlView {
    fun showDevicePic(bean : MenuInfoPicBean)

    fun showDeviceItem(bean : DeviceBean.ListBean)

    fun showDeviceTime(name : String, time : TimeTempBean)

    fun showDeviceKnead(name : String, knead : KneadBean)

    fun showDeviceStart(name : String, start : DeviceStartResultBean)

    /**
     * keys is nullable, so implementations must handle a list that arrives without keys.
     */
    fun showDeviceLists(list : List<DeviceBean.ListBean>, keys : List<DeviceBean.KeyBean>?)

    /**
     * Has the same parameters as updateDeviceCook; both receive a CookBean for a name.
     */
    fun showDeviceCook(name : String, bean : CookBean)

    fun showDeviceWeb(web : WebInfoBean)

    /**
     * Passes a String value together with the Boolean flag, unlike setDeviceFlag.
     */
    fun showDeviceFlag(name : String, value : String, flag : Boolean)

    fun showDeviceShortcut(name : String, data : ShortcutDataBean)

    fun setDeviceEnabled(enabled : Boolean)

    fun setDeviceVisible(isVisible : Boolean)

    fun updateDeviceCook(name : String, bean : CookBean)

    fun setDeviceLoading(isLoading : Boolean)

    /**
     * Pairs the StdPropertyDB with an Int code.
     */
    fun showDeviceProperty(bean : StdPropertyDB, code : Int)

    fun setDeviceValue(name : String, value : Int)

    fun setDeviceFlag(name : String, flag : Boolean)
}
