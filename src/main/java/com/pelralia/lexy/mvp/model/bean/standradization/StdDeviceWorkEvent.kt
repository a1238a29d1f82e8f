package com.pelralia.lexy.mvp.model.bean.standradization

/**
 * 设备工作事件
 */
data class StdDeviceWorkEvent(val type: Int)
