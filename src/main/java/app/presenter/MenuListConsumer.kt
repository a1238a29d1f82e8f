/*
 * Casts the result to MenuListInfoBean, hides loading, then hands the whole bean to showMenuList
 * on the view.
 */
package app.presenter

import app.mvp.view.MenuListView2
import com.pelralia.lexy.mvp.model.bean.MenuListInfoBean
import io.reactivex.functions.Consumer

class MenuListConsumer<T>(private val view:MenuListView2):Consumer<T>{
    override fun accept(`object`: T) {
        val menuListBean = `object` as MenuListInfoBean
        view.hideLoading()
        view.showMenuList(menuListBean)
    }
}
