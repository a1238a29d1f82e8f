/*
 * Control-view contract for a cooking screen that receives cook beans, device start results, knead
 * results, time/temperature data, steps, actions, ranges and gate flags, each keyed by a name
 * string. Three extra setters with no name switch the whole screen's enabled, loading and visible
 * states.
 */
package app.mvp.view

import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.TimeTempBean

interface CookingView : ControlView {
    /**
     * Has the same parameters as showCookResult: a name, a CookBean and a flag.
     */
    fun showCook(name : String, bean : CookBean, flag : Boolean )

    fun showStartResult(name : String, start : DeviceStartResultBean)

    fun showCookStep(name : String, level : Int, flag : Boolean)

    /**
     * progress and state arrive as two separate Ints.
     */
    fun showCookRange(name : String, progress : Int, state : Int)

    fun showKneadResult(name : String, knead : KneadBean )

    fun showTimeTemp(name : String, time : TimeTempBean)

    fun setCookingEnabled(enabled : Boolean)

    fun setCookingLoading(isLoading : Boolean)

    /**
     * Has the same parameters as showCookStep: a name, a level Int and a flag.
     */
    fun showCookAction(name : String, level : Int, flag : Boolean)

    fun showCookResult(name : String, bean : CookBean, flag : Boolean )

    fun setCookingVisible(isVisible : Boolean)

    fun showCookGate(name : String, flag : Boolean)
}
