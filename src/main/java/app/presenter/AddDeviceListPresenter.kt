/*
 * Presenter for an AddDeviceListView that owns one AddDeviceListModel, built by its own lazily
 * created Kodein container, and lets callers read it.
 */
package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.AddDeviceListView
import com.pelralia.lexy.mvp.model.AddDeviceListModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AddDeviceListPresenter : BasePresenter<AddDeviceListView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<AddDeviceListModel>() with singleton { AddDeviceListModel() }
    }

    /**
     * Resolved from the container above on first access, so the model is created only when first
     * used.
     */
    private val mModel: AddDeviceListModel by instance()

    val model: AddDeviceListModel
        get() = mModel
}
