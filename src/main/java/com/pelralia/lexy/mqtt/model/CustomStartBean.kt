/*
 * Start payload: a cmd string plus nested params, where start_pause is an Int and cook_temp_enum
 * and motor_mode are plain Strings.
 */
package com.pelralia.lexy.mqtt.model

data class CustomStartBean(
    val cmd: String,
    val data: DataBean
) {
    data class DataBean(
        val params: ParamsBean
    )

    data class ParamsBean(
        var work_mode: Int = -1,
        val start_pause: Int = -1,
        val cook_time_s: Int,
        val cook_temp_enum: String,
        val current_temp: Int,
        val motor_mode: String,
        val rest_time_s: Int,
        val preserve_heat: Boolean,
        val rotation: String,
    )
}
