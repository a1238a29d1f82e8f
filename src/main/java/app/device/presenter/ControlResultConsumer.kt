package app.device.presenter

import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

/**
 * Power is shown on only when the response's success flag is set.
 */
class ControlResultConsumer<T>(private val presenter: DeviceNamePresenter) : Consumer<T> {
    override fun accept(t: T) {
        val codeBean = t as CodeBean
        // If the view has detached, the result is dropped and loading is not hidden.
        presenter.rootView?.apply {
            hideLoading()
            setPowerOn(codeBean.success)
        }
    }
}
