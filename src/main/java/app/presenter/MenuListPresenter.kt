/*
 * Only provides a MenuListModel from its own Kodein container. The singleton binding gives one
 * model per presenter, and mModelLazy resolves it on first read.
 */
package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.MenuListView2
import com.pelralia.lexy.mvp.model.MenuListModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class MenuListPresenter : BasePresenter<MenuListView2>() {

    override val kodein = Kodein.lazy {
        bind<MenuListModel>() with singleton { MenuListModel() }
    }
    private val mModel: MenuListModel by instance()

    /** The list model, for screens that subscribe to its requests themselves. */
    val mModelLazy: Lazy<MenuListModel> = lazy { mModel }
}
