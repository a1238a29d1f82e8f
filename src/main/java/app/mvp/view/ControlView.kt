/*
 * Base contract shared by the control screens in this package, adding switch, progress and finish
 * callbacks to PageView.
 */
package app.mvp.view

import app.mvp.base.PageView

interface ControlView : PageView {
    fun showSwitch(name : String, status : Boolean)

    /**
     * A caller that omits level passes -1, so implementations must accept -1.
     */
    fun showProgress(name : String, status : Int, level : Int = -1)

    fun onFinish()
}
