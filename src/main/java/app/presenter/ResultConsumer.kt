/*
 * Adapts a CodeBean result into hiding the DevicePresenter view's loading and setting device
 * visibility from success.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class ResultConsumer<T>(val presenter: DevicePresenter):Consumer<CodeBean> {
    override fun accept(t: CodeBean) {
        presenter.rootView?.let {
            it.hideLoading()
            it.setDeviceVisible(t.success)
        }
    }

}
