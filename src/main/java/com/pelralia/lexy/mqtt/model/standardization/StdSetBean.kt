/*
 * Holds a "set" command whose data pairs a sequence number with free-form JSON params.
 */
package com.pelralia.lexy.mqtt.model.standardization

import com.google.gson.JsonObject

data class StdSetBean(
    val cmd: String = "set",
    val data: DataBean
) {
    data class DataBean(
        val sequence: Int,
        val params: JsonObject
    )
}
