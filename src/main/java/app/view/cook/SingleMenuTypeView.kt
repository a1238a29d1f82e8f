/*
 * A PageView that takes one SingleMenuTypeBean to show.
 */
package app.view.cook

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.SingleMenuTypeBean

interface SingleMenuTypeView: PageView {
    fun showSingleMenuType(data: SingleMenuTypeBean)
}
