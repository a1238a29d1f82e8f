/*
 * Extends BaseSetBean with a serializable params object holding switch, cookingType and temp
 * integer values.
 */
package com.pelralia.lexy.mvp.model.bean

import com.pelralia.lexy.mqtt.model.BaseSetBean
import java.io.Serializable

data class BoilWaterBean(val params: ParamsBean): BaseSetBean() {
    data class ParamsBean(
        val switch: Int,
        val cookingType: Int,
        val temp: Int,
    ) : Serializable
}
