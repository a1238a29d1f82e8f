/*
 * A PageView that shows function areas and a menu, and renders each property into the given View
 * stub at an index.
 */
package app.view.standard

import android.view.View
import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.standradization.StdFuncAreaList
import com.pelralia.lexy.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty

interface StdFuncAreaView: PageView {
    fun showFuncAreas(data: StdFuncAreaList)
    fun showFuncMenu(data: StdMenuBean)
    fun showFuncPropertyAt(data: StdProperty, stub: View, index: Int)
}
