/*
 * Pairs a user's name and nickname with a mutable list of devices, each with a time and
 * reassignable id and menu type.
 */
package com.pelralia.lexy.mvp.model.bean

data class ShareBean(var userName: String, var nickName: String, var deviceList: ArrayList<DeviceBean>) {
    data class DeviceBean(val deviceName: String, val imageName: String, val time: Long, var id: String, var menuType: Int)
}
