/*
 * Command message whose params carry a single integer online status.
 */
package com.pelralia.lexy.mqtt.model

data class DeviceOnline(
    val cmd: String,
    val params: ParamsBean
) {
    data class ParamsBean(
        val online: Int
    )
}
