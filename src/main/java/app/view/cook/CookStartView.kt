/*
 * Extends ControlView with callbacks for a single menu, with a dialog flag, and for a device's
 * start result.
 */
package app.view.cook

import app.mvp.view.ControlView
import com.pelralia.lexy.mqtt.model.CookStartResultBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuBean

interface CookStartView: ControlView {
    fun showSingleMenu(menu: SingleMenuBean, showDialog: Boolean)
    fun showCookStartResult(deviceKey: String, data: CookStartResultBean)
}
