package com.pelralia.lexy.mvp.model.bean

/**
 * 设备 SN 校验结果
 */
data class CheckSnBean(
        val sn: String,
        val mac: String,
        val key: String,
        val deviceModel: String,
        val deviceType: String,
        val productId: String = "",
        val standard: Boolean = false,
        val networkWay: Int = 0
)
