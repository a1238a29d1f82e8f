package app.presenter

import android.content.Context
import app.mvp.view.ShareView
import com.pelralia.lexy.mvp.model.AddShareModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Presenter for the share view; it reaches MQTT device handling through MqttDevicePresenter.
 */
class AddSharePresenter(context: Context) : MqttDevicePresenter<ShareView>(context) {
    /**
     * A provider binding builds a new AddShareModel on each lookup.
     */
    override val kodein: Kodein = Kodein {
        bind<AddShareModel>() with provider { AddShareModel() }
    }
    private val mModel: AddShareModel by instance()

    /**
     * Loads the devices that can be shared; the result or the error goes to the view.
     */
    fun getShareList() {
        rootView?.let {
            it.showLoading()
            addDisposable(mModel.getShareList().subscribe(AddShareConsumer(it), DialogErrorConsumer(it)))
        }
    }
}
