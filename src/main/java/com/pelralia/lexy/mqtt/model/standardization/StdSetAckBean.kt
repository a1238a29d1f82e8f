/*
 * Data holder for a "setAck" message: a command name plus versioned, sequenced data whose params
 * carry a numeric code and a JSON value.
 */
package com.pelralia.lexy.mqtt.model.standardization

import com.google.gson.JsonObject

data class StdSetAckBean(val cmd: String = "setAck", val data: DataBean) {
    data class DataBean(
        val version: Int,
        val sequence: Int,
        val type: StdAckTypeBean,
        val order: Int,
        val params: ParamsBean
    ) {
        data class ParamsBean(val code: Int, val value: JsonObject)
    }
}
