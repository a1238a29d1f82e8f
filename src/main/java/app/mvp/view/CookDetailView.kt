/*
 * Control-view contract that receives a CookDetailBean with its menu id, plus separate loading,
 * visibility and enabled flags.
 */
package app.mvp.view

import com.pelralia.lexy.mvp.model.bean.CookDetailBean

interface CookDetailView : ControlView {
    fun showCookDetail(bean: CookDetailBean, menuId : String)

    fun setDetailLoading(isLoading : Boolean)

    fun setDetailVisible(isVisible: Boolean)

    fun setDetailEnabled(enabled : Boolean)
}
