/*
 * Page contract that is handed a single CodeBean to show as a result.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.CodeBean

interface CodeResultView : PageView {
    fun showCodeResult(code : CodeBean)
}
