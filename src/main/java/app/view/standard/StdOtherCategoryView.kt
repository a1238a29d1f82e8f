/*
 * Extends ControlView to show a list of other-menu categories and the start result for one
 * deviceKey.
 */
package app.view.standard

import app.mvp.view.ControlView
import com.pelralia.lexy.mqtt.model.CookStartResultBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenuCategoryBean

interface StdOtherCategoryView: ControlView {
    fun showOtherCategories(data: List<StdOtherMenuCategoryBean>)
    fun showOtherCategoryStart(deviceKey: String, data: CookStartResultBean)
}
