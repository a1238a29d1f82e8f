/*
 * A PageView for a standardized list: names, detail and other-menu data. Properties are drawn into
 * a View stub next to a TextView title.
 */
package app.view.standard

import android.view.View
import android.widget.TextView
import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondDetailBean

interface StdListView: PageView {
    fun showListNames(data: List<String>)
    fun showListPropertyView(data: StdProperty, stub: View, tvTitle: TextView)
    fun showListDetail(data: StdSecondDetailBean)
    fun showListOtherMenu(data: StdOtherMenu)
}
