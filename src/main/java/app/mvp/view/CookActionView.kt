/*
 * Page contract through which cooking state for a named item reaches the screen: a start flag, a
 * min/max span, device start results, knead data, cook items, shortcut data, and one callback for
 * each recipe bean type (cake, fried custom, fried egg, fried steak, fry). Every callback except
 * clearCook takes a name string beside its data, so one implementer can route updates for several
 * named items. Nothing here defines an order of calls.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.ShortcutDataBean
import com.pelralia.lexy.mvp.model.bean.CakeBean
import com.pelralia.lexy.mvp.model.bean.FriedCustomBean
import com.pelralia.lexy.mvp.model.bean.FriedEggBean
import com.pelralia.lexy.mvp.model.bean.FriedSteakBean
import com.pelralia.lexy.mvp.model.bean.FryBean

interface CookActionView : PageView {
    fun setCookActionFlag(name : String, isStart: Boolean)

    fun showCookSpan(name : String, min : Int, max : Int)

    fun clearCook()

    /**
     * Carries the DeviceStartResultBean for the named item.
     */
    fun showCookStart(name : String, bean : DeviceStartResultBean)

    fun showCookKnead(name : String, knead : KneadBean)

    /**
     * Has the same parameters as showCookItem; both receive a CookBean for a name.
     */
    fun updateCookItem(name : String, bean : CookBean)

    fun showCookItem(name : String, bean : CookBean)

    fun showCakeAction(name : String, bean : CakeBean)

    fun showFriedCustomAction(name : String, bean : FriedCustomBean)

    fun showFriedEggAction(name : String, bean : FriedEggBean)

    fun showFriedSteakAction(name : String, bean : FriedSteakBean)

    fun showFryAction(name : String, bean : FryBean)

    /**
     * Takes the same min/max pair as showCookSpan, plus a pos Boolean.
     */
    fun showCookSettings(name : String, min : Int, max : Int, pos : Boolean)

    /**
     * Hands over ShortcutDataBean data for the named item.
     */
    fun showCookShortcut(name : String, bean : ShortcutDataBean)

}
