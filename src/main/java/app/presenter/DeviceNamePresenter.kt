package app.presenter

import app.mvp.view.NetworkView
import com.pelralia.lexy.mvp.model.DeviceNameModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Presenter for the network view; it holds a DeviceNameModel built by a provider binding.
 */
class DeviceNamePresenter : BasePresenter<NetworkView>() {
    override val kodein: Kodein = Kodein {
        bind<DeviceNameModel>() with provider { DeviceNameModel() }
    }
    private val mModel: DeviceNameModel by instance()
}
