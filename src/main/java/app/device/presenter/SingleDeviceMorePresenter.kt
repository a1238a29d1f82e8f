/*
 * Requests a device's info by id and shows it on a DeviceDetailView, hiding loading on success or
 * failure and mapping errors to a code.
 */
package app.device.presenter

import android.content.Context
import app.mvp.base.BasePresenter
import app.view.cook.DeviceDetailView
import com.pelralia.lexy.mvp.model.single.SingleDeviceMoreModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleDeviceMorePresenter(context: Context) : BasePresenter<DeviceDetailView>() {

    private val mModel: SingleDeviceMoreModel by instance()

    override val kodein: Kodein = Kodein.lazy {
        // The constructor's context is captured here and given to the model when it is first
        // resolved.
        bind<SingleDeviceMoreModel>() with singleton { SingleDeviceMoreModel(context) }
    }

    /**
     * 设备信息：sn, model and type of the device with this id.
     */
    fun reqDeviceInfo(id: String) {
        rootView?.showLoading()
        addDisposable(mModel.getDeviceInfo(id).subscribe({
            rootView?.hideLoading()
            rootView?.showDeviceDetail(it.data)
        }, {
            rootView?.hideLoading()
            // Failures that are not API errors are reported as -1.
            rootView?.showError("", if (it is app.net.ApiException) it.code else -1)
        }))
    }
}
