/*
 * A PageView that shows a list of StdOtherMenu entries.
 */
package app.view.standard

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu

interface StdOtherListView: PageView {
    fun showOtherList(data: List<StdOtherMenu>)
}
