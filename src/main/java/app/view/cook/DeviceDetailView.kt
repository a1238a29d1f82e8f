/*
 * A PageView that takes the nested DataBean of DeviceDetailInfoBean to show.
 */
package app.view.cook

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.DeviceDetailInfoBean

interface DeviceDetailView: PageView {
    fun showDeviceDetail(data: DeviceDetailInfoBean.DataBean)
}
