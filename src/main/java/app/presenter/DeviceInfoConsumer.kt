/*
 * Success handler for a device-info request: it casts the result to DeviceInfoBean, hides loading,
 * shows the info on the PressureView, then saves it as JSON through the detail presenter's model.
 */
package app.presenter

import app.mvp.view.PressureView
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean
import com.pelralia.lexy.mvp.model.single.SingleDeviceDetailModel
import com.google.gson.Gson
import io.reactivex.functions.Consumer

/**
 * Des: 获取设备信息后，显示设备信息并保存到本地数据库
 */
class DeviceInfoConsumer(private val view: PressureView,
                         private val detailHolder: PressureDetailPresenter,
                         private val deviceId: String): Consumer<Any?> {

    override fun accept(bean: Any?) {
        (bean as DeviceInfoBean).let {
            view.hideLoading()
            view.showDeviceInfo(it)
            //保存设备信息到数据库
            val model: SingleDeviceDetailModel = detailHolder.mModel
            // deviceId must be numeric; toInt throws NumberFormatException otherwise.
            model.updateDeployInfoVersion(deviceId.toInt(), Gson().toJson(bean))
        }
    }

}
