/*
 * Page contract for sharing that receives a CodeBean share code, plus current and history
 * ShareBean lists.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.ShareBean

interface ShareListView : PageView {
    fun showShareCode(code : CodeBean)

    /**
     * Has the same list type as showShareHistory.
     */
    fun showShareList(list : List<ShareBean>)

    fun showShareHistory(list : List<ShareBean>)
}
