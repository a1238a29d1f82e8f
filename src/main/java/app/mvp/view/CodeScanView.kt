/*
 * Page contract with a CodeBean callback and a data-free showEmpty callback.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.CodeBean

interface CodeScanView : PageView {
    fun showCode(code : CodeBean)
    fun showEmpty()
}
