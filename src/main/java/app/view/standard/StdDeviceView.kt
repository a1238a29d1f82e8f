/*
 * Declares the callbacks of a PageView for a standardized device. Detail, names and menu come as
 * beans, and query acks and reports come without a deviceKey. Cook, knead, shortcut,
 * time-temperature, level, start result and enabled state are each tagged with a deviceKey.
 * Messages arrive as plain strings.
 */
package app.view.standard

import android.view.View
import app.mvp.base.PageView
import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.ShortcutDataBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.pelralia.lexy.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.lexy.mqtt.model.standardization.StdReportBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdDeviceDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty

interface StdDeviceView: PageView {
    fun showStdDeviceDetail(data: StdDeviceDetailBean)
    fun showStdDeviceNames(data: List<String>)
    fun showStdMenu(data: StdMenuBean)

    /**
     * Gets a property plus the View stub and index where it belongs, so the implementation can
     * render it into a given slot.
     */
    fun showStdPropertyAt(data: StdProperty, stub: View, index: Int)
    fun showStdOtherMenuLevel(data: StdOtherMenu, level: Int)

    fun showDeviceQueryAck(data: StdQueryAckBean)
    fun showDeviceReport(data: StdReportBean)

    fun showStdCook(deviceKey: String, data: CookBean)
    /**
     * Takes the same CookBean type as showStdCook but through a separate callback.
     */
    fun showStdCookDetail(deviceKey: String, data: CookBean)
    fun showStdKnead(deviceKey: String, data: KneadBean)
    fun showStdShortcut(deviceKey: String, data: ShortcutDataBean)
    fun showStdTimeTemp(deviceKey: String, data: TimeTempBean)
    fun showStdLevel(deviceKey: String, level: Int)
    fun showStdDeviceStart(deviceKey: String, data: DeviceStartResultBean)

    fun setStdEnabled(deviceKey: String, enable: Boolean)
    fun showStdMessage(message: String)
}
