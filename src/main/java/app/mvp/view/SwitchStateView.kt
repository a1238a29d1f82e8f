/*
 * Page contract with switch-state and mode-state setters, each taking a Boolean and an Int.
 */
package app.mvp.view

import app.mvp.base.PageView

interface SwitchStateView : PageView {
    fun setSwitchState(state : Boolean, status : Int)

    fun setModeState(state : Boolean, status : Int)
}
