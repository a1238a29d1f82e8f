/*
 * Reports a device request failure to the presenter's view, but only if a view is attached.
 */
package app.presenter

import app.mvp.view.DeviceDetailView
import app.net.ApiException
import io.reactivex.functions.Consumer

class DeviceErrorConsumer3(val presenter: DevicePresenter): Consumer<Any> {

    override fun accept(t: Any) {
        val throwable = t as Throwable
        // A null rootView skips all reporting. A non-null view that is not a DeviceDetailView
        // makes this cast throw.
        val view = presenter.rootView as DeviceDetailView?
        if(view != null){
            view.hideLoading()
            if(throwable is ApiException){
                view.showError("", throwable.code)
            }
            else{
                // Other failures pass their toString text, with code -1.
                view.showError(throwable.toString(), -1)
            }
        }
    }
}
