/*
 * Asks the update model about a new app version and hands the resulting bean to the view. Each
 * request subscribes once and registers its disposable with the base presenter. The showLoading
 * flag decides whether the loading indicator is both shown and hidden, so a request can also run
 * without one. Errors always reach the view as showError with -1.
 */
package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.UpdateView
import com.pelralia.lexy.mvp.model.bean.UpdateModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class UpdateVersionPresenter : BasePresenter<UpdateView>(), KodeinAware {

    override val kodein: Kodein = Kodein {

        bind<UpdateModel>() with singleton { UpdateModel() }

    }

    private val mModel : UpdateModel by instance()

    fun requestUpdate(version : String, showLoading: Boolean) {
        // Without an attached view no request is sent, and the callbacks later update this
        // captured view.
        val view = rootView ?: return
        if (showLoading) {
            view.showLoading()
        }
        val disposable = mModel.updateVersion(version)
                .subscribe({ bean ->
                    if (showLoading) {
                        view.hideLoading()
                    }
                    view.showUpdate(bean)
                }, {
                    if (showLoading) {
                        view.hideLoading()
                    }
                    view.showError("", -1)
                })
        addDisposable(disposable)
    }

}
