/*
 * Control-view contract for a pressure-device detail screen that receives detail and menu beans.
 * It also receives info and query beans, each paired with a device id, and screen-wide enabled,
 * loading and visible flags.
 */
package app.mvp.view

import com.pelralia.lexy.mvp.model.PressureInfoBean
import com.pelralia.lexy.mvp.model.bean.PressureDetailBean
import com.pelralia.lexy.mvp.model.bean.PressureInfoQueryBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuInfoBean

interface PressureDetailView : ControlView {
    fun showPressureDetail(bean : PressureDetailBean)

    fun showPressureMenu(menu : PressureMenuInfoBean)

    /**
     * The deviceId travels with the data, so an implementer showing several devices can tell which
     * one an update belongs to.
     */
    fun showPressureInfoFor(deviceId : String, info : PressureInfoBean)
    fun showPressureQueryFor(deviceId : String, info : PressureInfoQueryBean)
    /**
     * Has no deviceId, so it applies to the whole screen.
     */
    fun setPressureEnabled(enabled: Boolean)
    fun setPressureLoading(isLoading: Boolean)
    fun setPressureVisible(isVisible: Boolean)
}
