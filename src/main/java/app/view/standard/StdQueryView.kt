/*
 * A PageView for device queries that shows query acks, reports, names and second-level detail,
 * none of them tagged with a deviceKey.
 */
package app.view.standard

import app.mvp.base.PageView
import com.pelralia.lexy.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.lexy.mqtt.model.standardization.StdReportBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondDetailBean

interface StdQueryView: PageView {
    fun showQueryAck(data: StdQueryAckBean)
    fun showQueryReport(data: StdReportBean)
    fun showQueryNames(data: List<String>)
    fun showQueryDetail(data: StdSecondDetailBean)
}
