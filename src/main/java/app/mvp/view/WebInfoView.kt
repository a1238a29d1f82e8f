package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.WebInfoBean

/**
 * Page contract that receives one WebInfoBean to show.
 */
interface WebInfoView : PageView {
    fun showWebInfo(web : WebInfoBean)
}
