/*
 * Page contract that receives a flag or a progress/level pair, keyed by deviceInitId.
 */
package app.mvp.view

import app.mvp.base.PageView

interface ParamView : PageView {
    fun setParamFlag(deviceInitId : String, flag : Boolean)
    fun setParamRange(deviceInitId : String, progress : Int, level : Int)
}
