/*
 * Page contract for standardised menus that receives menu entries and their categories as two
 * separate lists.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenuCategoryBean

interface StdMenuView : PageView {
    /**
     * Receives a list of StdOtherMenu entries.
     */
    fun showStdMenus(menus : List<StdOtherMenu>)
    /**
     * Receives a list of StdOtherMenuCategoryBean entries.
     */
    fun showMenuCategories(categories : List<StdOtherMenuCategoryBean>)
}
