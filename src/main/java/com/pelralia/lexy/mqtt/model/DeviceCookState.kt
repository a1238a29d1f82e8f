/*
 * Command message whose params report cooking type and pot state, each -1 unless given.
 */
package com.pelralia.lexy.mqtt.model

data class DeviceCookState(
    val cmd: String,
    val params: ParamsBean
) {
    data class ParamsBean(
        val cookingType: Int = -1,
        val potState: Int = -1
    )
}
