/*
 * Query message holding only a command string, which defaults to queryPro.
 */
package com.pelralia.lexy.mqtt.model

data class DeviceStateBean(
    val cmd: String = "queryPro"
)
