/*
 * Success consumer for the device menu fetch: it shows the DeviceInfoBean, then caches it as JSON
 * under the version passed in.
 */
package app.device.presenter

import app.view.cook.DeviceView
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean
import com.google.gson.GsonBuilder
import io.reactivex.functions.Consumer
import java.sql.SQLException

class DeviceInfoUpdateConsumer<T>(private val view: DeviceView, private val presenter: DeviceDetailPresenter,
                                  private val version: String): Consumer<T> {
    @Throws(SQLException::class)
    override fun accept(t: T) {
        val bean = t as DeviceInfoBean
        view.hideLoading()
        view.showDeviceInfo(bean)
        // HTML escaping is off, so characters such as < and & are stored as they are. toInt throws
        // on non-numeric text after the view has already been updated.
        presenter.mModel.updateDeployInfoVersion(version.toInt(), GsonBuilder().disableHtmlEscaping().create().toJson(bean))
    }
}
