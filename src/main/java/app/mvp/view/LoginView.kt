/*
 * Page contract that receives a LoginBean, web info, and an enabled flag.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.LoginBean
import com.pelralia.lexy.mvp.model.bean.WebInfoBean

interface LoginView : PageView {
    fun showLogin(login : LoginBean)

    fun showLoginWeb(webData : WebInfoBean)

    /**
     * Has no name parameter, so one flag covers the whole implementer.
     */
    fun setLoginEnabled(enabled : Boolean)
}
