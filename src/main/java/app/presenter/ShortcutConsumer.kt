/*
 * Casts the result to ShortcutBean, then, when the presenter's rootView is a ShortcutListView,
 * hides loading and passes bean.datas to showShortcuts.
 */
package app.presenter

import app.mvp.view.ShortcutListView
import com.pelralia.lexy.mvp.model.bean.ShortcutBean
import io.reactivex.functions.Consumer

class ShortcutConsumer<T>(private val presenter: ShortcutPresenter2) : Consumer<T>{
    override fun accept(obj: T) {
        val bean = obj as ShortcutBean
        (presenter.rootView as? ShortcutListView)?.let{
            it.hideLoading()
            it.showShortcuts(bean.datas)
        }
    }

}
