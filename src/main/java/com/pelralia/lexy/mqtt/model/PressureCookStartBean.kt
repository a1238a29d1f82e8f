/*
 * Builds a set message that nests the cook settings under data, then params, then
 * cookbook_operate, alongside a per-message sequence.
 */
package com.pelralia.lexy.mqtt.model

data class PressureCookStartBean(val data: DataBean) : BaseSetBean() {

    // sequence defaults to a random number from 1 to 99
    data class DataBean(val params: ParamBean,
                        val sequence: Int = (Math.random() * 99 + 1).toInt())

    data class ParamBean(val cookbook_operate: OperateBean)

    /**
     * Callers must supply the five timing, id and mode values; start_stop and cookbook_self_select
     * fall back to 0.
     */
    data class OperateBean(
        val appointment_time_m: Int,
        val cookbook_id: Int,
        val run_mode: Int,
        val cook_mode: Int,
        val cook_time_m: Int,
        val start_stop: Int = 0,
        val cookbook_self_select: Int = 0)
}
