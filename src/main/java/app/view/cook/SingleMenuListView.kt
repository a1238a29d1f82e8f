/*
 * A PageView that shows a list of menu entries and toggles an empty-state view.
 */
package app.view.cook

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.SingleMenuInfoBean

interface SingleMenuListView: PageView {
    fun showSingleMenuList(list: List<SingleMenuInfoBean.DataBean>)
    fun setEmptyVisible(visible: Boolean)
}
