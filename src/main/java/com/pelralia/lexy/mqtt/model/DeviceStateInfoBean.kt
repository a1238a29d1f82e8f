/*
 * Gson model of a device state message: a cmd string plus data.params.value, where each reading
 * sits in its own wrapper object with a "value" field.
 */
package com.pelralia.lexy.mqtt.model

import com.google.gson.annotations.SerializedName

data class DeviceStateInfoBean(
    @SerializedName("cmd")
    val cmd: String,
    @SerializedName("data")
    val data: Data
) {
    data class Data(
        @SerializedName("params")
        val params: ValueBean
    )
    data class ValueBean(
        @SerializedName("value")
        val value: Value
    )
    /**
     * Each field is a wrapper, so JSON such as {"cook_time_s":{"value":90}} is read in code as
     * cookTimeS.value.
     */
    data class Value(
        @SerializedName("cook_temp_enum")
        val cookTempEnum: EnumValueBean,
        @SerializedName("cook_time_s")
        val cookTimeS: IntValueBean,
        @SerializedName("cookbook_id")
        val cookbookId: IntValueBean,
        @SerializedName("cookbook_step")
        val cookbookStep: IntValueBean,
        @SerializedName("current_temp")
        val current_temp: IntValueBean,
        @SerializedName("motor_mode")
        val motorMode: EnumValueBean,
        @SerializedName("rest_time_s")
        val restTimeS: IntValueBean,
        @SerializedName("start_pause")
        val startPause: EnumValueBean,
        @SerializedName("work_mode")
        val workMode: EnumValueBean,
        @SerializedName("key")
        val key: StringValueBean
    )
    /**
     * The key field is the only reading held as plain text, and value defaults to an empty string
     * when built in Kotlin without arguments.
     */
    data class StringValueBean(
        @SerializedName("value")
        val value: String = "",
    )

    /**
     * Enum readings nest one level deeper, so value is a ValueX holding both a key and a value
     * string, read as workMode.value.key.
     */
    data class EnumValueBean(
        @SerializedName("value")
        val value: ValueX
    )

    data class BooleanValueBean(
        @SerializedName("value")
        val value: Boolean
    )

    data class IntValueBean(
        @SerializedName("value")
        val value: Int
    )

    data class ValueX(
        @SerializedName("key")
        val key: String,
        @SerializedName("value")
        val value: String
    )

}
