/*
 * Models a command that names one device by its mac address; the caller supplies cmd.
 */
package com.pelralia.lexy.mqtt.model

data class SingleConnectBean(
        val cmd: String,
        val data: DataBean) {

    data class DataBean(
            val mac: String)
}
