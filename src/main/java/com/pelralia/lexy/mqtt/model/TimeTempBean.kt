/*
 * Command string plus params; actualTemp and cookingTime default to -1.
 */
package com.pelralia.lexy.mqtt.model

data class TimeTempBean(
    val cmd: String,
    val params: ParamsBean
) {
    data class ParamsBean(
        val actualTemp: Int = -1,
        val cookingTime: Int = -1
    )
}
