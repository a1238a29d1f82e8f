/*
 * A PageView that shows one SingleMenuBean through showSingleMenuInfo.
 */
package app.view.cook

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.SingleMenuBean

interface SingleMenuDetailView: PageView {
    fun showSingleMenuInfo(data: SingleMenuBean)
}
