/*
 * Looks up the presenter's rootView each time a value arrives instead of holding a view; if it is
 * a DeviceDetailView, hides loading and passes the CodeBean's success to setDeviceVisible.
 */
package app.presenter

import app.mvp.view.DeviceDetailView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeUpdateConsumer<T>(private val presenter:DevicePresenter):Consumer<T>{
    override fun accept(`object`: T) {
        val bean = `object` as CodeBean
        (presenter?.rootView as? DeviceDetailView)?.let{
            it.hideLoading()
            it.setDeviceVisible(bean.success)
        }
    }
}
