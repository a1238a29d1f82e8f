package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.SettingsView
import com.pelralia.lexy.mvp.model.BindPasswordModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The model is bound lazily and injected through Kodein; no method here uses it.
 */
class BindPasswordPresenter : BasePresenter<SettingsView>() {

    override val kodein = Kodein.lazy {
        bind<BindPasswordModel>() with singleton { BindPasswordModel() }
    }
    private val model: BindPasswordModel by instance()
}
