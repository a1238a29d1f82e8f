/*
 * Treats each emitted value as a CodeBean, hides loading, then passes its success flag to
 * setDeviceLoading.
 */
package app.presenter

import app.mvp.view.DeviceDetailView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeResultConsumer5(
        private val view: DeviceDetailView
) : Consumer<Any> {

    override fun accept(t: Any) {
        t as CodeBean
        view.hideLoading()
        view.setDeviceLoading(t.success)
    }

}
