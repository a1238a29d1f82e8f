/*
 * Page contract that receives a NameBean, an error message, and a list of names.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.NameBean

interface NameView : PageView {
    fun showName(bean : NameBean)

    fun showNameError(msg : String)

    fun showNameList(list : List<String>)
}
