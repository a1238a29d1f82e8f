/*
 * Page contract with fan-speed, heat and light setters, each taking a Boolean and an Int.
 */
package app.mvp.view

import app.mvp.base.PageView

interface ModeView : PageView {
    fun setFanSpeed(status : Boolean, flag : Int)

    fun setHeat(status : Boolean, flag : Int)

    fun setLight(status : Boolean, flag : Int)
}
