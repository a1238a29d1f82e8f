/*
 * DataBean and ParamsBean mirror the data.params nesting of the report. Every nested type is
 * Serializable, so the whole bean can be serialized.
 */
package com.pelralia.lexy.mqtt.model

import java.io.Serializable

/**
 * 单品设备烹饪控制状态上报（data.params），也作为 Intent extra 传递当前状态。
 * Property names stay in snake_case, as in the report (the first nine as in CustomCookBean).
 * preserve_heat, rotation, key, error_code and error_msg are carried but not read by the app.
 */
data class CookControlBean(val data: DataBean) : Serializable {

    data class DataBean(val params: ParamsBean) : Serializable

    /**
     * start_pause, cook_temp_enum and motor_mode arrive as key and display value pairs; the other
     * readings are plain numbers or strings.
     */
    data class ParamsBean(
        val work_mode: Int,
        val start_pause: ValueBean,
        val cook_time_s: Int,
        val cook_temp_enum: ValueBean,
        val current_temp: Int,
        val motor_mode: ValueBean,
        val rest_time_s: Int,
        val preserve_heat: Int,
        val rotation: String,
        val cookbook_id: Int,
        val key: String,
        val cookbook_step: Int,
        val error_code: Int,
        val error_msg: String
    ) : Serializable

    /**
     * An enum reading: display value and key.
     */
    data class ValueBean(val value: String, val key: String) : Serializable
}
