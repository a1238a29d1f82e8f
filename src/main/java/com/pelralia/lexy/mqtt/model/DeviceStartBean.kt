/*
 * Start request on BaseSetBean whose mutable, Serializable params set switch, cooking time, motor,
 * rotation, temperature and cooking type.
 */
package com.pelralia.lexy.mqtt.model

import java.io.Serializable

class DeviceStartBean(
    val params: ParamsBean
) : BaseSetBean() {

    data class ParamsBean(
        var switch : Int,
        var cookingTime:Int,
        var motorStatus: Int,
        var rotation: Int,
        var temp: Int,
        var cookingType: Int
    ):Serializable
}
