/*
 * Rx success consumer that casts the response to StdResponseBean, hides loading and hands its data
 * to the view as the category list.
 */
package app.cook.presenter

import app.view.standard.StdOtherCategoryView
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import io.reactivex.functions.Consumer

class MenuListCallback<T>(private val view: StdOtherCategoryView): Consumer<T> {
    override fun accept(t: T) {
        val it0 = t as StdResponseBean<*>
        view.hideLoading()
        view.showOtherCategories(it0.data as List<Nothing>)
    }
}
