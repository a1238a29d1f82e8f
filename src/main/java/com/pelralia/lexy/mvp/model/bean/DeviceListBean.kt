/*
 * Wraps a list of DeviceType entries, each holding three strings.
 */
package com.pelralia.lexy.mvp.model.bean

data class DeviceListBean(
    val deviceType: List<DeviceType>
) {
    data class DeviceType(
        val name: String,
        val type: String,
        val materialNumber: String
    )
}
