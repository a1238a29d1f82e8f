/*
 * Records a picked shortcut time as hour, minute and presetSeconds. If that is shorter than
 * totalSeconds it shows a toast, and otherwise it opens the activity's cook confirm dialog.
 */
package app.pressure.listener

import android.view.View
import app.util.UiUtils.showToast
import com.pelralia.lexy.R
import com.pelralia.lexy.ui.activity.pressure.PressureShortcutActivity
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class ShortcutTimeListener(
    @JvmField val activity: PressureShortcutActivity
) : OnOptionsSelectListener {

    override fun onOptionsSelect(hour: Int, minute: Int, option3: Int, view: View?) {
        // These fields are written before the check, so a refused pick still replaces hour, minute
        // and presetSeconds.
        activity.hour = hour
        activity.minute = minute
        activity.presetSeconds = hour * 3600 + minute * 60
        if (activity.totalSeconds > activity.presetSeconds) {
            activity.showToast(msg = activity.getString(R.string.set_time_msg))
        } else {
            activity.showCookConfirmDialog(activity)
        }
    }
}
