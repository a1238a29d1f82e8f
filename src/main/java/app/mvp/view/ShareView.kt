/*
 * Page contract that receives the AddShareBean result of a share.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.AddShareBean

interface ShareView : PageView {
    fun showShareResult(result : AddShareBean)
}
