/*
 * Both data and url are nullable, so readers must handle a reply without a link.
 */
package com.pelralia.lexy.mvp.model.bean

/** The device use help link, GET lexy/api/app/system/deviceUseLink. */
data class DeviceHelpBean(val data: DataBean? = null) {
    data class DataBean(val url: String? = null)
}
