/*
 * Describes the nested shape of a device status reply: data, then params, then current_status,
 * which holds the times, cookbook id, start flag and two modes given as value-key pairs.
 */
package com.pelralia.lexy.mvp.model

data class PressureInfoBean(val data: DataBean) {
    data class DataBean(val params: CurrentBean)
    data class CurrentBean(val current_status: ParamsBean)
    data class ParamsBean(
            //剩余时间
            val rest_time_m: Int,
            //菜谱id
            val cookbook_id: Int,
            //开-停
            val start_stop: Boolean,
            //运行模式
            val run_mode: ValueBean,
            //预约时间
            val appointment_time_m: Int,
            //总时间
            val cook_time_m: Int,
            //设备模式
            val work_mode: ValueBean)
    data class ValueBean(val value: String, val key: Int)
}
