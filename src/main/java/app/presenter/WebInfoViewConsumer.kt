/*
 * Shows a received WebInfoBean on a DeviceDetailView as device web content; the result must be
 * non-null.
 */
package app.presenter

import app.mvp.view.DeviceDetailView
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import io.reactivex.functions.Consumer

class WebInfoViewConsumer<T>(private val view: DeviceDetailView):Consumer<WebInfoBean> {
    override fun accept(t: WebInfoBean?) {
        view.showDeviceWeb(t!!)
    }

}
