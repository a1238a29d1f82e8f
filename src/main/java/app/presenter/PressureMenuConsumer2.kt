/*
 * Hides the StdMenuView's loading indicator and passes the PressureMenuBean's data to it as menu
 * categories; the result must be non-null.
 */
package app.presenter

import app.mvp.view.StdMenuView
import com.pelralia.lexy.mvp.model.bean.PressureMenuBean
import io.reactivex.functions.Consumer

class PressureMenuConsumer2<T>(private val view: StdMenuView): Consumer<PressureMenuBean> {

    override fun accept(t: PressureMenuBean?) {
        view.hideLoading()
        view.showMenuCategories(t!!.data)
    }
}
