/*
 * Builds two-digit picker entries and splits a seconds count into hour, minute and second parts
 * with integer division.
 */
package com.pelralia.lexy.utils

/**
 * Time helpers of the time pickers: wheel entries and the hour/minute/second parts of a duration
 * in seconds.
 */
object TimeUtils {

    /**
     * Two-digit entries from [min] to [max], both included: getNumberList(3, 1) is ["01", "02", "03"].
     */
    fun getNumberList(max: Int, min: Int = 0): List<String> {
        val list = ArrayList<String>()
        // A min above max gives an empty list.
        for (number in min..max) {
            // Pads to at least two digits: 7 becomes "07", and 100 stays "100".
            list.add(String.format("%02d", number))
        }
        return list
    }

    /** Whole hours of [seconds]: 5430 gives 1. */
    fun getHour(seconds: Int): Int = seconds / 3600

    /** Minutes left after the hours: 5430 gives 30. */
    fun getMinute(seconds: Int): Int = (seconds % 3600) / 60

    /** Seconds left after the minutes: 5430 gives 30. */
    fun getSecond(seconds: Int): Int = seconds % 60
}
