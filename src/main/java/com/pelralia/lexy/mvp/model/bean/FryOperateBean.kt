/*
 * Holds one frying operation's screen state; the max* getters split maxTime into hours, minutes
 * and seconds.
 */
package com.pelralia.lexy.mvp.model.bean

/**
 * One frying operation (fried egg, fry, pancake): its mode, texts, the options array, time limits
 * in seconds and the values the user sets.
 */
data class FryOperateBean(
    var type: Int = 0,
    var control: Boolean = false,
    var fire: Boolean = false,
    var titleText: Int = 0,
    var arrayId: Int = 0,
    var showMsg: Int = 0,
    var currentTime: Int = 0,
    var switch: Int = 0,
    var maxTime: Int = 0,
    var typeValue: Int = 0,
    var typeName: Int = 0,
    var minHour: Int = 0,
    var minMinute: Int = 0,
    var minSecond: Int = 0,
    var devision: Int = 1
) {
    /**
     * showTime takes currentTime only at construction, so later changes to currentTime don't reach
     * it; as a body property it is also left out of equals and copy.
     */
    var showTime = currentTime
    val maxHour get() = maxTime / 3600
    /**
     * For example maxTime 5430 gives 1 h; 5430 % 3600 = 1830 and 1830 / 60 = 30 min; 5430 % 60 =
     * 30 s.
     */
    val maxMinute get() = maxTime % 3600 / 60
    val maxSecond get() = maxTime % 60
}
