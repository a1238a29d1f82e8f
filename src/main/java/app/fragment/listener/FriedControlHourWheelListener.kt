/*
 * Handles selection on FriedControlFragment's hour wheel. Choosing the index equal to
 * computeHourLimit() empties the minute and second wheels. Any other index refills both from
 * buildNumberList(59).
 */
package app.fragment.listener

import androidx.fragment.app.FragmentActivity
import com.pelralia.lexy.R
import com.pelralia.lexy.common.wheel.WheelView
import com.pelralia.lexy.ui.fragment.FriedControlFragment

class FriedControlHourWheelListener(
    activity: FragmentActivity,
    private val fragment: FriedControlFragment
) : WheelView.OnItemSelectedListener {

    override fun onItemSelected(view: WheelView?, selectedData: Any?, position: Int) {
        // The check compares the wheel index with the limit. With a limit of 1, only index 1
        // empties the wheels.
        if (position == fragment.computeHourLimit()) {
            // requireView throws IllegalStateException when the fragment has no view.
            fragment.requireView().findViewById<WheelView>(R.id.secondWv).setData(emptyList<String>())
            fragment.requireView().findViewById<WheelView>(R.id.minuteWv).setData(emptyList<String>())
        } else {//back to default
            fragment.requireView().findViewById<WheelView>(R.id.secondWv).setData(fragment.buildNumberList(59))
            fragment.requireView().findViewById<WheelView>(R.id.minuteWv).setData(fragment.buildNumberList(59))
        }
    }

}
