/*
 * Delivers a loaded menu list to the cook-start view, hiding its loading indicator first.
 */
package app.presenter

import app.mvp.view.CookStartView
import com.pelralia.lexy.mvp.model.bean.MenuListInfoBean
import io.reactivex.functions.Consumer

class CookMenuConsumer(private val view: CookStartView) : Consumer<MenuListInfoBean> {
    override fun accept(t: MenuListInfoBean) {
        view.hideLoading()
        view.showCookMenu(t)
    }
}
