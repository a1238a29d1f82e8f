/*
 * Page contract that receives an Int progress, a mode with a status flag, and an enabled flag.
 */
package app.mvp.view

import app.mvp.base.PageView

interface ProgressView : PageView {
    fun setProgress(value : Int)
    fun setProgressMode(status : Boolean, mode : Int)

    fun setProgressEnabled(enabled : Boolean)
}
