/*
 * Declares what an implementing view must show on top of ControlView: device name, menu detail,
 * cook control and temperature data, loading, messages and refresh state.
 */
package app.view.cook

import app.mvp.view.ControlView
import com.pelralia.lexy.mqtt.model.CookControlBean
import com.pelralia.lexy.mqtt.model.CurrentTempBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean

interface CookControlView: ControlView {

    fun showDeviceName(name: String)
    fun showSingleMenuDetail(data: SingleMenuDetailBean, deviceKey: String)

    fun showCookControl(deviceKey: String, data: CookControlBean)
    fun showCurrentTemp(deviceKey: String, data: CurrentTempBean)
    fun showTempLevel(deviceKey: String, level: Int)

    fun showCookControlError(deviceKey: String, cook: CookControlBean)
    fun showLoading(show: Boolean)
    fun showMessage(message: String)
    fun setRefreshing(enable: Boolean)

    /**
     * Each of the four buttons gets its own setter taking one flag, so their enabled states change
     * independently.
     */
    fun setPowerEnabled(enable: Boolean)
    fun setStartEnabled(enable: Boolean)
    fun setPauseEnabled(enable: Boolean)
    fun setResetEnabled(enable: Boolean)
}
