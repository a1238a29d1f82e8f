/*
 * Checks a picked appointment clock time, in seconds, against the activity's currentTime. An
 * earlier time shows a toast and keeps the previous originalTime and label, while an equal or
 * later one is stored in originalTime and shown as hour:minute through formatTwoDigits.
 */
package app.pressure.listener

import android.view.View
import app.util.UiUtils.formatTwoDigits as addZero
import app.util.UiUtils.showToast
import com.pelralia.lexy.R
import com.pelralia.lexy.ui.activity.pressure.PressureAppointActivity
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import kotlinx.android.synthetic.main.activity_pressure_apoint_ment.*

class TimeControlListener(
    @JvmField val activity: PressureAppointActivity
) : OnOptionsSelectListener {

    override fun onOptionsSelect(hour: Int, minute: Int, option3: Int, view: View?) {
        // These are written even for a refused pick, so they can differ from originalTime and the
        // label.
        activity.appointTime = hour
        activity.appointTimeMin = minute
        val time = hour * 3600 + minute * 60
        if (time < activity.currentTime) {
            activity.showToast(msg = activity.getString(R.string.set_time_msg))
        } else {
            activity.originalTime = time
            // Example: 9 h 5 min stores 9 * 3600 + 5 * 60 = 32700.
            activity.timeControlTv.text =
                """${activity.appointTime.addZero()}:${activity.appointTimeMin.addZero()}"""
        }
    }
}
