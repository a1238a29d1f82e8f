/*
 * Models a nested command payload: a cmd string plus data that passes through params, value and
 * current_status layers before reaching the state fields in StateValueBean, so reading any field
 * takes that full chain.
 */
package com.pelralia.lexy.mvp.model.bean

import com.pelralia.lexy.mqtt.model.DeviceStateInfoBean

data class PressureInfoQueryBean(val cmd: String, val data: DataBean) {
    data class DataBean(val params: ParamBean)
    data class ParamBean(val value: ValueBean)
    data class ValueBean(val current_status: StatusBean)
    data class StatusBean(val value: StateValueBean)
    /**
     * Each field is typed with one of DeviceStateInfoBean's Int, Boolean or Enum value wrappers
     * rather than a bare value.
     */
    data class StateValueBean(
            val rest_time_m: DeviceStateInfoBean.IntValueBean,
            val cookbook_id: DeviceStateInfoBean.IntValueBean,
            val start_stop: DeviceStateInfoBean.BooleanValueBean,
            val run_mode: DeviceStateInfoBean.EnumValueBean,
            val cook_mode: DeviceStateInfoBean.EnumValueBean,
            val appointment_time_m: DeviceStateInfoBean.IntValueBean,
            val cook_time_m: DeviceStateInfoBean.IntValueBean,
            val work_mode: DeviceStateInfoBean.EnumValueBean,
            val cookbook_self_select: DeviceStateInfoBean.BooleanValueBean)
}
