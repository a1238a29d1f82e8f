/*
 * Wraps a success flag and code around a list of share entries, each linking a user, a sharing
 * user and device data.
 */
package com.pelralia.lexy.mvp.model.bean

data class ShareManageBean(val success: Boolean, val code: Int, val data: List<DatasBean>) {
    /**
     * device and tslDevice may be null, while realDevice is non-null but can be reassigned after
     * construction.
     */
    data class DatasBean(val id: String, val user: UserBean, val deviceName: String,
                         val device: DeviceBean?, val tslDevice: DeviceBean?, val shareUser: ShareUserBean,
                         var realDevice: DeviceBean, val menuTagId: Int, val timestamp: Long) {
        data class UserBean(val userName: String, val nickName: String?)
        data class DeviceBean(val imageName: String?)
        data class ShareUserBean(val userName: String, val nickName: String?)
    }
}
