/*
 * Takes the hour and minute picked for an appointment, stores them unshifted, and shows and stores
 * a time two hours later.
 */
package app.pressure.listener

import android.view.View
import app.util.UiUtils.formatTwoDigits as addZero
import com.pelralia.lexy.ui.activity.pressure.PressureAppointActivity
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import kotlinx.android.synthetic.main.activity_pressure_apoint_ment.*

class AppointTimeListener(
    @JvmField val activity: PressureAppointActivity
) : OnOptionsSelectListener {

    override fun onOptionsSelect(hour: Int, minute: Int, option3: Int, view: View?) {
        activity.setTime = hour
        activity.setTimeMin = minute
        activity.appointTimeControlTv.text =
            """${(activity.setTime + 2).addZero()}:${minute.addZero()}"""
        // Example: hour 3 and minute 15 give (3 + 2) * 3600 + 15 * 60 = 18900 seconds.
        activity.cooktimeSeconds = (activity.setTime + 2) * 3600 + minute * 60
    }
}
