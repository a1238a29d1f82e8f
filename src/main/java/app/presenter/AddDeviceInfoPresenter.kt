/*
 * Presenter for a CommonView that binds one AddDeviceInfoModel singleton in its own Kodein
 * container and exposes it through the lazily injected mModel.
 */
package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.CommonView
import com.pelralia.lexy.mvp.model.AddDeviceInfoModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AddDeviceInfoPresenter: BasePresenter<CommonView>() {

    override val kodein = Kodein {
        bind<AddDeviceInfoModel>() with singleton { AddDeviceInfoModel() }
    }
    private val mModel: AddDeviceInfoModel by instance()

}
