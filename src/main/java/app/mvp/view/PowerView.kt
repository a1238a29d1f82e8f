/*
 * Page contract that receives a single Boolean power flag.
 */
package app.mvp.view

import app.mvp.base.PageView

interface PowerView : PageView {
    fun setPower(flag : Boolean)
}
