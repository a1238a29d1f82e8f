/*
 * Keeps SingleCustomActivity's cookTimeSeconds and wheel state in step with each wheel pick. Every
 * pick recomputes the total from the hour, minute and second wheel positions. It then passes the
 * constructor's int values and the picked position to the activity's wheel-update methods. Finally
 * it records the position in hourIndex or minuteIndex, and any mode besides 0 or 1 throws.
 */
package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.R
import com.pelralia.lexy.common.wheel.WheelView

/**
 * Recomputes the cook time from the hour, minute and second wheels.
 * Mode 0 refreshes the minute wheel, mode 1 the second wheel.
 */
class WheelTimeSelectListener<T>(
        private val mode: Int,
        private val first: Int,
        private val second: Int,
        private val third: Int,
        private val fourth: Int,
        private val fifth: Int,
        private val sixth: Int,
        private val owner: Any
) : WheelView.OnItemSelectedListener {

    override fun onItemSelected(@Suppress("UNUSED_PARAMETER") view: WheelView, @Suppress("UNUSED_PARAMETER") item: Any?, position: Int) {
        when (mode) {
            0 -> {
                with(owner as SingleCustomActivity) {
                    // The total treats each wheel's position as its value, so hour 1, minute 30
                    // and second 15 give 3600 + 1800 + 15 = 5415. It is read before the wheels
                    // below are refreshed.
                    cookTimeSeconds = findViewById<WheelView>(R.id.hourWv1).selectedItemPosition * 3600 +
                            findViewById<WheelView>(R.id.minuteWv).selectedItemPosition * 60 +
                            findViewById<WheelView>(R.id.secondWv).selectedItemPosition
                    updateMinuteWheel(
                            first, second, third, fourth, fifth, position)

                    updateSecondWheelIfMatch(
                            first, second, third, fourth, fifth, sixth, position
                    )
                    hourIndex = position
                }
            }
            1 -> {
                with(owner as SingleCustomActivity) {
                    cookTimeSeconds = findViewById<WheelView>(R.id.hourWv1).selectedItemPosition * 3600 +
                            findViewById<WheelView>(R.id.minuteWv).selectedItemPosition * 60 +
                            findViewById<WheelView>(R.id.secondWv).selectedItemPosition
                    minuteIndex = position
                    // Unlike mode 0, which stores hourIndex after its updates, mode 1 stores
                    // minuteIndex first. updateSecondWheel is not given the third value.
                    updateSecondWheel(first, second, fourth, fifth, sixth, position)
                    updateSecondWheelIfMatch(
                            first, second, third, fourth, fifth, sixth, position
                    )
                }

            }
            else -> throw NullPointerException()
        }

    }
}
