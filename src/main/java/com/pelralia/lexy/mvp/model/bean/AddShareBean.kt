/*
 * Holds a list of share entries; each has a mutable check flag, a name, the granting device and
 * the granted device (either may be null), and a non-null realDevice.
 */
package com.pelralia.lexy.mvp.model.bean

data class AddShareBean(val data: List<DataBean>) {
    data class DataBean(
        var isCheck: Boolean = false,
        val deviceName: String,
        val device: DeviceBean?, //授权的设备
        val tslDevice: DeviceBean?,//被授权的设备
        var realDevice: DeviceBean,
        val menuTagId: Int
    ) {
        data class DeviceBean(
            val id: String,
            val imageName: String,
            var menuTagId: Int
        )
    }
}
