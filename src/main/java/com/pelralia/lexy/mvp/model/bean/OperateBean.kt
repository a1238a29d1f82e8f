/*
 * Holds one shortcut operation's screen state; the max* getters split maxTime into hours, minutes
 * and seconds.
 */
package com.pelralia.lexy.mvp.model.bean

/**
 * One shortcut operation of the classic cooker (knead, wash, steam …): its mode, texts and time
 * limits in seconds, and the values the user sets. [recipeId] ties an entry to one device key
 * (the device type); [isRight] marks an operation that runs without a set time (boil water).
 */
data class OperateBean(
    var type: Int = 0,
    var control: Boolean = false,
    var isRight: Boolean = false,
    var titleText: Int = 0,
    var showMsg: Int = 0,
    var currentTime: Int = 0,
    var switch: Int = 0,
    var maxTime: Int = 0,
    var typeValue: Int = 0,
    var typeName: Int = 0,
    var minHour: Int = 0,
    var minMinute: Int = 0,
    var minSecond: Int = 0,
    var devision: Int = 1,
    var recipeId: String = ""
) {
    /**
     * Set from currentTime only once, at construction; later changes to currentTime don't update
     * it.
     */
    var showTime = currentTime
    /**
     * showTime and value live in the class body, so equals, hashCode and toString ignore them, and
     * copy resets showTime to the new currentTime and value to 0.
     */
    var value = 0
    val key get() = recipeId
    val maxHour get() = maxTime / 3600
    val maxMinute get() = maxTime % 3600 / 60
    /**
     * For example maxTime 3725 gives 1 h, 2 min (125 / 60) and 5 s.
     */
    val maxSecond get() = maxTime % 60
}
