/*
 * Bind command carrying a username; cmd defaults to "bind".
 */
package com.pelralia.lexy.mqtt.model

data class AddDeviceBean(val cmd: String = "bind", val params: ParamsBean) {
    data class ParamsBean(val username: String)
}
