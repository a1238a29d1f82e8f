/*
 * Each property is read with value.get(key) and then its "value" member; the JsonObject accepts
 * any property shape.
 */
package com.pelralia.lexy.mqtt.model.standardization

import com.google.gson.JsonObject

/**
 * Reply to a "query": data.params.value holds each property wrapped as {"value": …}.
 */
data class StdQueryAckBean(val cmd: String, val data: DataBean) {
    data class DataBean(val sequence: Int, val params: ParamsBean) {
        data class ParamsBean(val code: Int, val value: JsonObject)
    }
}
