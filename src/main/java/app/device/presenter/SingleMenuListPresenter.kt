package app.device.presenter

import app.mvp.base.BasePresenter
import app.view.cook.SingleMenuDetailView
import com.pelralia.lexy.mvp.model.MenuListModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SingleMenuListPresenter : BasePresenter<SingleMenuDetailView>() {
    /**
     * Each presenter instance builds its own container, so the singleton is one model per
     * presenter, not one per app.
     */
    override val kodein = Kodein {
        bind<MenuListModel>() with singleton { MenuListModel() }
    }

    private val mModel: MenuListModel by instance()
}
