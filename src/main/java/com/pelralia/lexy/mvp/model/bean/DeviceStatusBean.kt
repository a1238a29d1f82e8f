/*
 * Mutable per-position device reading; switch and isHot take defaults when omitted.
 */
package com.pelralia.lexy.mvp.model.bean

data class DeviceStatusBean(val className: String, val position: Int, var actualTemp: Int, var temp: Int,
                            var gears: Int, var blade: Int, var time: Int, var switch: Int = 2, var isHot: Boolean = false)
