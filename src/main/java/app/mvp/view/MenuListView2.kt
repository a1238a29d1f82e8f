/*
 * Page contract that receives one MenuListInfoBean to display.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.MenuListInfoBean

interface MenuListView2 : PageView {
    fun showMenuList(list : MenuListInfoBean)
}
