/*
 * Carries hour, minute and second bounds plus a mutable method, control flag and current time.
 */
package com.pelralia.lexy.mvp.model.bean

import java.io.Serializable

data class TimeValueBean(
        val maxHour: Int,
        val minHour: Int,
        val maxMinute: Int,
        val minMinute: Int,
        val maxSecond: Int,
        val minSecond: Int,
        var timeMethod: String?,
        var isControl: Boolean,
        var currentTime: Int = 0
) : Serializable
