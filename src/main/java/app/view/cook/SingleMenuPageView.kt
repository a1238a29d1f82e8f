/*
 * A PageView that shows menu entries with its own page-loading and page-empty toggles.
 */
package app.view.cook

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.SingleMenuInfoBean

interface SingleMenuPageView: PageView {
    fun setPageLoading(show: Boolean)

    fun showMenuPage(list: List<SingleMenuInfoBean.DataBean>)
    fun setPageEmpty(show: Boolean)
}
