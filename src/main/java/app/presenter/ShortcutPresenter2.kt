/*
 * Presenter for a ShortcutListView that only holds a ShortcutModel. The model comes from the
 * presenter's own lazily built Kodein container, and its singleton binding yields one model per
 * presenter instance, created on first access to mModel.
 */
package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.ShortcutListView
import com.pelralia.lexy.mvp.model.ShortcutModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ShortcutPresenter2 : BasePresenter<ShortcutListView>(), KodeinAware {

    override val kodein = Kodein.lazy{
        bind<ShortcutModel>() with singleton {
            ShortcutModel()
        }
    }

    val mModel by instance<ShortcutModel>()

}
