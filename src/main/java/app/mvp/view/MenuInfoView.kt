/*
 * Page contract that receives menu info in two forms, MenuInfoBean and MenuInfoPicBean.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.MenuInfoBean
import com.pelralia.lexy.mvp.model.bean.MenuInfoPicBean

interface MenuInfoView : PageView {
    fun showMenuInfo(info : MenuInfoBean)

    fun showMenuPicInfo(info : MenuInfoPicBean)
}
