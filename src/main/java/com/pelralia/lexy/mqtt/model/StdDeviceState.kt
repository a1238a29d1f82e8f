/*
 * Holds a command and data whose params reuse StdDeviceStateBean's value type for both work and
 * cook modes.
 */
package com.pelralia.lexy.mqtt.model

data class StdDeviceState(
    val cmd: String,
    val data: DataBean
) {
    data class DataBean(
        val params: ParamsBean
    )

    data class ParamsBean(
        var work_mode: StdDeviceStateBean.WorkBean.ValueDataBean?,   //当前工作状态
        var cook_mode: StdDeviceStateBean.WorkBean.ValueDataBean?,   //当前烹饪模式
    )
}
