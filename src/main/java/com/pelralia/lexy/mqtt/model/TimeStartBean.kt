/*
 * Immutable nested data classes: a command string wrapping params for start/pause, cook mode and
 * times.
 */
package com.pelralia.lexy.mqtt.model

data class TimeStartBean(
    val cmd: String,
    val data: DataBean
) {
    data class DataBean(
        val params: ParamsBean
    )

    data class ParamsBean(
        val start_pause: ValueBean,
        val cook_time_s: Int,
        val rest_time_s: Int,
        val cook_mode: ValueBean
    )

    /**
     * Pairs a value with its key.
     */
    data class ValueBean(
        val value: String,
        val key: String
    )
}
