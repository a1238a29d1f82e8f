/*
 * Control-view contract for timer screens, keyed by a name string.
 */
package app.mvp.view

interface TimerControlView : ControlView {
    fun showTimerText(name : String)

    fun showTimerFlag(name : String, value1 : Boolean, value2 : Int)

    /**
     * Takes three anonymous values in order: an Int, a Boolean, then an Int.
     */
    fun showTimerDetail(name : String, value1 : Int, value2 : Boolean, value3 : Int)

    fun showTimerLevel(name : String, level : Int)
}
