/*
 * Page contract that receives a list of AddDeviceBean.DataBean entries to display.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.AddDeviceBean

interface AddDeviceListView : PageView {
    fun showDeviceList(list : List<AddDeviceBean.DataBean>)
}
