/*
 * Extends BaseSetBean with a serializable params object of switch, cookingType and cookingTime
 * integers, with no temperature.
 */
package com.pelralia.lexy.mvp.model.bean

import com.pelralia.lexy.mqtt.model.BaseSetBean
import java.io.Serializable

data class CakeBean(val params: ParamsBean): BaseSetBean() {
    data class ParamsBean(
        val switch: Int,
        val cookingType: Int,
        val cookingTime: Int
    ) : Serializable
}
