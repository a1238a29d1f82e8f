/*
 * Control-view contract for cooking screens that receives a flag per name, a level per name,
 * boiling-water timing, and one callback for each recipe bean type. Each bean callback carries an
 * isCook Boolean along with the name and bean, so the implementer gets the settings and that flag
 * together.
 */
package app.mvp.view

import com.pelralia.lexy.mvp.model.bean.BoilWaterTimeBean
import com.pelralia.lexy.mvp.model.bean.CakeBean
import com.pelralia.lexy.mvp.model.bean.FriedCustomBean
import com.pelralia.lexy.mvp.model.bean.FriedEggBean
import com.pelralia.lexy.mvp.model.bean.FriedSteakBean
import com.pelralia.lexy.mvp.model.bean.FryBean

interface CookControlView : ControlView {
    fun showCookFlag(name : String, flag : Boolean)

    /**
     * Takes a BoilWaterTimeBean, unlike the recipe callbacks below, which take recipe beans.
     */
    fun showBoilWater(name : String, bean : BoilWaterTimeBean, isCook : Boolean)

    fun showCake(name : String, bean : CakeBean, isCook : Boolean)

    fun showFriedCustom(name : String, bean : FriedCustomBean, isCook : Boolean)

    fun showFriedEgg(name : String, bean : FriedEggBean, isCook : Boolean)

    fun showFriedSteak(name : String, bean : FriedSteakBean, isCook : Boolean)

    fun showFry(name : String, bean : FryBean, isCook : Boolean)

    /**
     * Sends a plain Int level for the named item, with no bean.
     */
    fun showCookLevel(name : String, level : Int)

}
