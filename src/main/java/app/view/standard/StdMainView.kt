/*
 * Declares a PageView's callbacks for a standardized main view: query acks and reports, other
 * menus, names and second-level detail. Properties are drawn into a View stub with a TextView
 * title.
 */
package app.view.standard

import android.view.View
import android.widget.TextView
import app.mvp.base.PageView
import com.pelralia.lexy.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.lexy.mqtt.model.standardization.StdReportBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondDetailBean

interface StdMainView : PageView {
    fun showStdQueryAck(data: StdQueryAckBean)
    fun showStdReport(data: StdReportBean)
    fun showStdOtherMenu(data: StdOtherMenu)
    /**
     * This is the only call here whose menu may be null; it comes with an index.
     */
    fun showStdOtherMenuAt(data: StdOtherMenu?, index: Int)
    fun showStdNames(data: List<String>)
    fun showStdPropertyView(data: StdProperty, stub: View, tvTitle: TextView)
    fun showStdSecondDetail(data: StdSecondDetailBean)
}
