/*
 * Casts each emitted item to PressureMenuInfoBean, hides the view's loading state and passes the
 * menu to showPressureMenu.
 */
package app.presenter

import app.mvp.view.PressureDetailView
import com.pelralia.lexy.mvp.model.bean.PressureMenuInfoBean
import io.reactivex.functions.Consumer

class PressureMenuConsumer<T> constructor(val view: PressureDetailView) : Consumer<T>{
    override fun accept(bean: T) {
        val menu = bean as PressureMenuInfoBean
        view.hideLoading()
        view.showPressureMenu(menu)
    }
}
