/*
 * Start result on BaseSetBean: the same six mutable, Serializable parameter fields as the start
 * request, plus actualTemp.
 */
package com.pelralia.lexy.mqtt.model

import java.io.Serializable

class DeviceStartResultBean(
    val params: ParamsBean
) : BaseSetBean() {

    data class ParamsBean(
        var switch : Int,
        var cookingTime:Int,
        var motorStatus: Int,
        var rotation: Int,
        var temp: Int,
        var cookingType: Int,
        var actualTemp:Int
    ):Serializable
}
