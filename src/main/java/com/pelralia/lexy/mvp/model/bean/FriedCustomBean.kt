/*
 * A BaseSetBean request carrying Serializable params. cookingTime defaults to 0 when omitted.
 */
package com.pelralia.lexy.mvp.model.bean

import com.pelralia.lexy.mqtt.model.BaseSetBean

import java.io.Serializable

data class FriedCustomBean(val params: ParamsBean) : BaseSetBean() {
    data class ParamsBean(val switch: Int, val cookingType: Int, val motorStatus: Int,
                          val temp: Int, val cookingTime: Int = 0) : Serializable
}
