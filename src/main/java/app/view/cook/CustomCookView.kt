/*
 * Declares a PageView's callbacks for custom cooking. Each device-bound call carries a deviceKey,
 * while set results and next-menu info arrive without one.
 */
package app.view.cook

import app.mvp.base.PageView
import com.pelralia.lexy.mqtt.model.CurrentTempBean
import com.pelralia.lexy.mqtt.model.CustomCookBean
import com.pelralia.lexy.mqtt.model.SetResultBean
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB

interface CustomCookView: PageView {
    fun showCustomCook(deviceKey: String, data: CustomCookBean)
    /**
     * Takes the same data as showCustomCook plus a force flag; what the flag changes is left to
     * the implementation.
     */
    fun showCustomCookWithFlag(deviceKey: String, data: CustomCookBean, force: Boolean)
    fun showStdProperty(deviceKey: String, info: StdPropertyDB)
    fun showCustomCookLevel(deviceKey: String, level: Int)
    fun showCurrentTemp(deviceKey: String, data: CurrentTempBean)
    fun showSetResult(data: SetResultBean)
    fun showNextMenu(data: NextMenuInfoBean)
    fun setCustomCookChecked(deviceKey: String, enable: Boolean)
    fun setCustomCookEnabled(deviceKey: String, enable: Boolean)
}
