package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.WebInfoBean

/**
 * Page contract that receives a WebInfoBean and two Boolean-plus-Int setters.
 */
interface WebPageView : PageView {
    fun showWebPage(web : WebInfoBean)

    /**
     * Takes the same parameter types as setWebMode.
     */
    fun setWebState(state : Boolean, status : Int)

    fun setWebMode(state : Boolean, status : Int)
}
