/*
 * Models a set command whose data holds JSON params and a sequence number.
 */
package com.pelralia.lexy.mqtt.model

import com.google.gson.JsonObject

data class SetBean(
        val data: DataBean,
        val cmd: String = "set") {

    data class DataBean(
            val params: JsonObject,
            val sequence: Int = (Math.random() * 99 + 1).toInt() )
}
