/*
 * Holds a command string with a params object carrying a single online flag.
 */
package com.pelralia.lexy.mqtt.model

data class StdDeviceOnline(
    val cmd: String,
    val params: ParamsBean
) {
    data class ParamsBean(
        val online: Boolean
    )
}
