/*
 * Wraps a device detail reply: the success flag and code sit around a data object holding the
 * device's sn, model and type strings.
 */
package com.pelralia.lexy.mvp.model.bean

/**
 * 设备详情：SN、型号、类型
 */
data class DeviceDetailInfoBean(
        val success: Boolean,
        val code: Int,
        val data: DataBean
) {
    data class DataBean(
            val sn: String,
            val model: String,
            val type: String
    )
}
