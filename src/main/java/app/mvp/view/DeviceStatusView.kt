/*
 * Control-view contract that receives Int statuses per name, optionally with a Boolean, plus a
 * per-name toggle.
 */
package app.mvp.view

interface DeviceStatusView : ControlView {
    fun showStatus(name : String, status : Int)

    fun showStatusWithFlag(name : String, status : Int, status1: Boolean)

    fun showToggle(name : String, status : Boolean)
}
