package app.mvp.view

import app.mvp.base.PageView

/**
 * Page contract that receives an option status with an Int flag, and an enabled flag.
 */
interface SettingsView : PageView {
    fun setOption(status : Boolean, flag : Int)

    fun setEnabled(enabled : Boolean)
}
