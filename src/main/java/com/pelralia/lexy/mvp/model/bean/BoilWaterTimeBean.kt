/*
 * Extends BaseSetBean with a serializable params object holding switch, cookingType, temp and
 * cookingTime integer values.
 */
package com.pelralia.lexy.mvp.model.bean

import com.pelralia.lexy.mqtt.model.BaseSetBean
import java.io.Serializable

data class BoilWaterTimeBean(val params: ParamsBean): BaseSetBean() {
    data class ParamsBean(
        val switch: Int,
        val cookingType: Int,
        val temp: Int,
        val cookingTime: Int
    ) : Serializable
}
