/*
 * Nested data classes for a cook payload: DataBean wraps ParamsBean, where start_pause,
 * cook_temp_enum and motor_mode are ValueBean value/key pairs.
 */
package com.pelralia.lexy.mqtt.model

data class CustomCookBean(
    val data: DataBean
) {
    data class DataBean(
        val params: ParamsBean
    )

    data class ParamsBean(
        var work_mode: Int = -1,
        val start_pause: ValueBean,
        val cook_time_s: Int = -1,
        val cook_temp_enum: ValueBean,
        val current_temp: Int,
        val motor_mode: ValueBean,
        val rest_time_s: Int,
        val preserve_heat: Boolean,
        val rotation: String
    )
    data class ValueBean(
        val value: String,
        val key: String
    )
}
