/*
 * Page contract that receives a list of ShortcutBean.DatasBean entries.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.ShortcutBean

interface ShortcutListView : PageView {
    fun showShortcuts(list : List<ShortcutBean.DatasBean>)
}
