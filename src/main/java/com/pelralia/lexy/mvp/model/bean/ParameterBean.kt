/*
 * Carries one custom cook setting; temperature() turns the stored index back into degrees with a
 * list that depends on the device type.
 */
package com.pelralia.lexy.mvp.model.bean

import java.io.Serializable

/**
 * The custom cook settings chosen on the custom screen: blade gear, blade direction (0 front,
 * 1 reverse), position in the temperature list and cooking time in seconds.
 */
data class ParameterBean(
    val gear: Int,
    val rotation: Int,
    val tempIndex: Int,
    val cookSeconds: Int
) : Serializable {

    /**
     * The temperature in degrees at tempIndex, from the same list the custom screen offers for the
     * current device (0 means no heating).
     */
    fun temperature(): Int {
        val list = arrayListOf(0)
        // CF3 devices use a short list: index 0 to 5 are 0, 40, 65, 100, 120 and 140.
        if (UserInfo.isType("CF3")) {
            list.addAll(listOf(40, 65, 100, 120, 140))
        } else {
            // When 37 is present it sits at index 1, and 40 to 140 in steps of 5 fill indexes 2 to
            // 22, so index 3 is 45.
            if (!UserInfo.isType("KAMCP101")) list.add(37)
            for (i in 8..28) list.add(i * 5)
            if (UserInfo.isType68()) {
                // 98 is inserted at index 14, just before 100 when 37 is present, which shifts
                // every later value up by one; 160 goes at the end.
                list.add(14, 98)
                list.add(160)
            }
            if (UserInfo.isType501()) list.add(14, 98)
        }
        // An index outside the list, negative included, yields 0, the no-heating value.
        return list.getOrElse(tempIndex) { 0 }
    }
}
