/*
 * Shows a MenuInfoPicBean result on the presenter's current rootView only when that view is a
 * MenuInfoView; no loading state is changed.
 */
package app.presenter

import app.mvp.view.MenuInfoView
import com.pelralia.lexy.mvp.model.bean.MenuInfoPicBean
import io.reactivex.functions.Consumer

class MenuPicConsumer2<T>(private val presenter:MenuTypePresenter):Consumer<T>{
    override fun accept(`object`: T) {
        val bean = `object` as MenuInfoPicBean
        (presenter.rootView as? MenuInfoView)?.showMenuPicInfo(bean)
    }
}
