/*
 * Page contract that receives a timer or timer mode, each as a Boolean status and an Int.
 */
package app.mvp.view

import app.mvp.base.PageView

interface TimerView : PageView {
    fun setTimer(status : Boolean, time : Int)

    fun setTimerMode(status : Boolean, mode : Int)
}
