package app.device.presenter

import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

/**
 * The CodeBean is cast but never read, so a failed response still turns power on.
 */
class ControlResultConsumer<T>(private val presenter: DeviceNamePresenter) : Consumer<T> {
    override fun accept(t: T) {
        val codeBean = t as CodeBean
        // If the view has detached, the result is dropped and loading is not hidden.
        presenter.rootView?.apply {
            hideLoading()
            setPowerOn(true)
        }
    }
}
