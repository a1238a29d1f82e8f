/*
 * Binds SystemSettingModel in a lazy Kodein container with a provider, so each lookup makes a new
 * model, and resolves it into mCheckModel for a presenter driving a PowerView.
 */
package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.PowerView
import com.pelralia.lexy.mvp.model.SystemSettingModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class SetupPresenter : BasePresenter<PowerView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<SystemSettingModel>() with provider { SystemSettingModel() }
    }

    private val mCheckModel: SystemSettingModel by instance<SystemSettingModel>()

}
