/*
 * Gson-mapped wrapper that reads params.current_temp and params.rest_time_s into camelCase
 * properties through @SerializedName.
 */
package com.pelralia.lexy.mqtt.model

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("params")
    val params: Params
) {

    data class Params(
        @SerializedName("current_temp")
        val currentTemp: Int,
        @SerializedName("rest_time_s")
        val restTimeS: Int
    )
}
