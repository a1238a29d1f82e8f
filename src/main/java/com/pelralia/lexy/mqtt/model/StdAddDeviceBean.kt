/*
 * Models a bindDevice command carrying a username, with a sequence that defaults to a fixed 11.
 */
package com.pelralia.lexy.mqtt.model

data class StdAddDeviceBean(
        val cmd: String = "bindDevice",
        val data: ParamsBean) {

    data class ParamsBean(
            val username: String,
            val sequence: Int = 11)
}
