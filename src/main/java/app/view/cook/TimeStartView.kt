/*
 * Extends ControlView for a timed start: start data, time values, enabled state and set results.
 * The device-bound calls carry a deviceKey.
 */
package app.view.cook

import app.mvp.view.ControlView
import com.pelralia.lexy.mqtt.model.SetResultBean
import com.pelralia.lexy.mqtt.model.TimeStartBean
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoBean

interface TimeStartView: ControlView {
    fun showTimeStart(deviceKey: String, data: TimeStartBean)
    fun showTimeValue(deviceKey: String, value: Int)
    /**
     * Same as showTimeValue, with an extra flag.
     */
    fun showTimeValueWithFlag(deviceKey: String, value: Int, flag: Boolean)
    fun showTimeNextMenu(data: NextMenuInfoBean)
    fun setTimeEnabled(deviceKey: String, enable: Boolean)
    fun showTimeSetResult(data: SetResultBean)
}
