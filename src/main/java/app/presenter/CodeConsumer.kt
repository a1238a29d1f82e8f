/*
 * Handles a success result by hiding the presenter view's loading indicator and, if that view is a
 * NetworkView, setting its network state to true.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.functions.Consumer

class CodeConsumer<T>(val presenter: DevicePresenter) : Consumer<T> {

    override fun accept(t: T) {
        val bean: CodeBean = t as CodeBean
        presenter.rootView?.run {
            hideLoading()
            (this as? app.mvp.view.NetworkView)?.setNetworkState(true)
        }
    }

}
