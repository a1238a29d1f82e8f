/*
 * Control-view contract that receives start information for a named item.
 */
package app.mvp.view

import com.pelralia.lexy.mqtt.model.DeviceStartResultBean

interface StartResultView : ControlView {
    fun showStart(name : String)

    /**
     * Pairs the DeviceStartResultBean with an isStart Boolean.
     */
    fun showStartResultFlag(name : String, bean : DeviceStartResultBean, isStart : Boolean)

    /**
     * Receives progress and state as two separate Ints.
     */
    fun showStartRange(name : String, progress : Int, state : Int)

    fun showStartFlag(name : String, isStart : Boolean)
}
