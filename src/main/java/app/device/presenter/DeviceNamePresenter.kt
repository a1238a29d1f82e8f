/*
 * Renames a device: it shows loading, subscribes to the model's rename stream, and on either
 * outcome hides loading before reporting to the PowerStateView.
 */
package app.device.presenter

import app.mvp.base.BasePresenter
import app.view.cook.PowerStateView
import com.pelralia.lexy.mvp.model.single.SingleDeviceNameModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceNamePresenter : BasePresenter<PowerStateView>() {
    private val mModel: SingleDeviceNameModel by instance()

    /**
     * Lazy container: the singleton model is created only when mModel is first read, then reused
     * for this presenter.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SingleDeviceNameModel>() with singleton { SingleDeviceNameModel() }

    }

    /**
     * 设备重命名：on success the view is told through setPowerOn(true).
     */
    fun setDeviceName(name: String, id: String) {
        rootView?.showLoading()
        addDisposable(mModel.setDeviceName(name, id).subscribe({
            rootView?.hideLoading()
            rootView?.setPowerOn(it.success)
        }, {
            rootView?.hideLoading()
            // The error code is the ApiException's code, or -1 for any other throwable; the
            // message is left empty.
            rootView?.showError("", if (it is app.net.ApiException) it.code else -1)
        }))
    }

}
