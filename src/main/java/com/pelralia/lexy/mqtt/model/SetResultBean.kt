/*
 * Models a set reply that echoes the sequence and the JSON params.
 */
package com.pelralia.lexy.mqtt.model

import com.google.gson.JsonObject

data class SetResultBean(val data: DataBean) {

    /**
     * Declared in the body, so equals, hashCode and copy ignore it; it starts empty.
     */
    var resultMap = HashMap<String, Int>()

    data class DataBean(
            val sequence: Int,
            val params: JsonObject
    )
}
