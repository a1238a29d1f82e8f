/*
 * Control-view contract for kneading screens, keyed by a name string.
 */
package app.mvp.view

import com.pelralia.lexy.mqtt.model.KneadBean

interface KneadControlView : ControlView {
    fun showKnead(name : String)

    fun showKneadLevel(name : String, level : Int)

    /**
     * The isStart Boolean arrives together with the KneadBean.
     */
    fun showKneadData(name : String, knead : KneadBean, isStart : Boolean)

    fun showKneadFlag(name : String, flag : Boolean)
}
