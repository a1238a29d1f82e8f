/*
 * Gson model of an outgoing control message: a command string plus a data block that pairs a
 * sequence number with a flat set of cooking and motor parameters, each mapped by its
 * SerializedName key.
 */
package com.pelralia.lexy.mqtt.model

import com.google.gson.annotations.SerializedName

data class DeviceControlBean(
    @SerializedName("cmd")
    val cmd: String,
    @SerializedName("data")
    val data: Data
) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it; Gson still writes it
     * under currentTime because it is not transient.
     */
    var currentTime = 0
    data class Data(
        @SerializedName("params")
        val params: Params,
        @SerializedName("sequence")
        val sequence: Int
    )

    data class Params(
        @SerializedName("cook_mode")
        val cookMode: Int,
        @SerializedName("cook_temp_enum")
        val cookTempEnum: Int,
        @SerializedName("cook_time_s")
        val cookTimeS: Int,
        @SerializedName("cookbook_id")
        val cookbookId: Int,
        @SerializedName("cookbook_step")
        val cookbookStep: Int,
        @SerializedName("key")
        val key: String,
        @SerializedName("motor_mode")
        val motorMode: Int,
        @SerializedName("start_pause")
        val startPause: Int,
        @SerializedName("temp_isLimit")
        val tempIsLimit: Int,
        @SerializedName("weighing")
        val weighing: Int
    )
}
