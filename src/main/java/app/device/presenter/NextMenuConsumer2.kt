/*
 * Success consumer for getNextMenuInfo: it casts the result to DeviceNextMenuInfoBean, hides
 * loading, and passes it to the view.
 */
package app.device.presenter

import app.view.cook.DeviceView
import com.pelralia.lexy.mvp.model.bean.DeviceNextMenuInfoBean
import io.reactivex.functions.Consumer

class NextMenuConsumer2<T>(private val view: DeviceView): Consumer<T> {

    override fun accept(t: T) {
        val bean = t as DeviceNextMenuInfoBean
        view.hideLoading()
        view.showDeviceNextMenu(bean)
    }
}
