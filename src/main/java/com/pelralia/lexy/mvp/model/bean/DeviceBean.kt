/*
 * Nested data classes model a device listing: a result with a success flag and an integer code
 * wraps a payload of key types and device entries.
 */
package com.pelralia.lexy.mvp.model.bean

data class DeviceBean(
        val success: Boolean,
        val data: DatasBean,
        val code: Int) {

    data class KeyBean(
            val key: String,
            val model: String,
            val type: String)

    /**
     * types may be null while list may not, so only types needs a null check.
     */
    data class DatasBean(
            val types: List<KeyBean>?,
            val list: List<ListBean>)

    /**
     * isOnline, state and isOpen have defaults and are var, so they can be omitted at construction
     * and changed later; device and tslDevice may be null, while realDevice is non-null and
     * reassignable.
     */
    data class ListBean(
            val id: String,
            val device: AllDeviceBean?,
            val deviceName: String,
            val share: Boolean,
            var isOnline: Boolean = false,
            var state: Int = 0,
            var isOpen: Boolean = false,
            val tslDevice: AllDeviceBean?,
            var realDevice: AllDeviceBean,
            val brand: Int,
            val menuTagId: Int)

    /**
     * mac and id are non-null; key and productId are var.
     */
    data class AllDeviceBean(
            val deviceSN: String?,
            val mac: String,
            val deviceModel: String?,
            val imageName: String?,
            val deviceType: String?,
            val mcuVersion: String?,
            val sn: String?,
            val dtuVersion: String?,
            val id: String,
            var key: String,
            var productId: Int)
}
