/*
 * Pairs a type and version under params, with cmd defaulting to relayOta.
 */
package com.pelralia.lexy.mqtt.model

data class DeviceVersionBean(
    val params: ParamsBean,
    val cmd: String = "relayOta"
) {
    data class ParamsBean(
        val type: String,
        val version: String
    )
}
