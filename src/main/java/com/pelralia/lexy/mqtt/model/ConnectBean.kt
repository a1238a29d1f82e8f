/*
 * Command carrying a cmd name and a device MAC address.
 */
package com.pelralia.lexy.mqtt.model

data class ConnectBean(val cmd: String, val params: ParamsBean) {
    data class ParamsBean(val mac: String)
}
