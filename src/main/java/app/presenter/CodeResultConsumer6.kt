/*
 * Casts the result to a CodeBean, hides loading, then passes the bean's success value to
 * setDeviceLoading on the device detail view.
 */
package app.presenter

import app.mvp.view.DeviceDetailView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeResultConsumer6<T>(private val view:DeviceDetailView):Consumer<T>{
    override fun accept(`object`: T) {
        val bean = `object` as CodeBean
        view.hideLoading()
        view.setDeviceLoading(bean.success)
    }
}
