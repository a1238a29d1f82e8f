/*
 * Sends a device rename through DeviceNameModel and reports the outcome to the attached
 * NetworkView, hiding the loading state in every outcome.
 */
package app.presenter

import app.net.ApiException
import app.mvp.base.BasePresenter
import app.mvp.view.NetworkView
import com.pelralia.lexy.mvp.model.DeviceNameModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class DeviceNamePresenter : BasePresenter<NetworkView>() {
    override val kodein: Kodein = Kodein {
        bind<DeviceNameModel>() with provider { DeviceNameModel() }
    }
    private val mModel: DeviceNameModel by instance()

    /**
     * Sends the new name of the device with this id; the view learns whether the server took it.
     */
    fun deviceName(name: String, id: String) {
        rootView?.showLoading()
        addDisposable(mModel.setDeviceName(name, id).subscribe({ bean ->
            rootView?.apply {
                hideLoading()
                // A response with success false is still an error, shown with the server's code;
                // only success true calls setNetworkState(true).
                if (bean.success) setNetworkState(true) else showError("", bean.code)
            }
        }, { t ->
            rootView?.apply {
                hideLoading()
                // An ApiException passes on its code, and any other throwable is shown with -1.
                showError("", if (t is ApiException) t.code else -1)
            }
        }))
    }
}
