/*
 * A PageView that shows a name bean, a list of names, and an error for a given name.
 */
package app.view.cook

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.SingleNameBean

interface SingleNameView: PageView {
    fun showSingleName(data: SingleNameBean)
    fun showNameError(name: String)
    fun showNameList(list: List<String>)
}
