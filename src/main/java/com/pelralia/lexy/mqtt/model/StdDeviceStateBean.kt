/*
 * Wraps a command in nested layers, from data to params to value to work mode, ending in a string
 * paired with an integer key.
 */
package com.pelralia.lexy.mqtt.model

data class StdDeviceStateBean(
    val cmd: String,
    val data: DataBean
) {
    data class DataBean(
        val params: ParamsBean
    )

    data class ParamsBean(
        val value: ValueBean
    )

    data class ValueBean(
        var work_mode: WorkBean?,   //当前工作状态
    )

    data class WorkBean(
        var value: ValueDataBean
    ) {
        /**
         * StdDeviceState also uses this type for both of its modes.
         */
        data class ValueDataBean(
            val value: String,
            val key: Int
        )
    }
}
