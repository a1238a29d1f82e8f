/*
 * Handles selection on ControlFragment's hour wheel by resetting the minute and second wheels in
 * the fragment's view. When the selected hour index equals the fragment's hour limit, both wheels
 * are emptied. Any other hour refills both wheels from buildWheelItems(59).
 */
package app.fragment.listener

import androidx.fragment.app.FragmentActivity
import com.pelralia.lexy.R
import com.pelralia.lexy.common.wheel.WheelView
import com.pelralia.lexy.ui.fragment.ControlFragment
import com.pelralia.lexy.ui.fragment.ControlFragment.Companion.getHourLimitOf
import com.pelralia.lexy.ui.fragment.ControlFragment.Companion.getMinuteLimitOf

class ControlHourWheelListener(
    activity: FragmentActivity,
    private val fragment: ControlFragment
) : WheelView.OnItemSelectedListener {

    override fun onItemSelected(view: WheelView?, selectedData: Any?, position: Int) {
        // The check uses the wheel index, not selectedData. For example, with a limit of 2,
        // choosing index 2 empties both wheels.
        if (position == fragment.getHourLimitOf()) {
            // requireView throws IllegalStateException when the fragment has no view.
            fragment.requireView().findViewById<WheelView>(R.id.secondWv).setData(emptyList<String>())
            fragment.requireView().findViewById<WheelView>(R.id.minuteWv).setData(emptyList<String>())
        } else {//back to default
            fragment.requireView().findViewById<WheelView>(R.id.secondWv).setData(fragment.buildWheelItems(59))
            fragment.requireView().findViewById<WheelView>(R.id.minuteWv).setData(fragment.buildWheelItems(59))
        }
    }

}
