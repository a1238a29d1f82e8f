/*
 * Checks a picked cook duration against the activity's initSize minimum in seconds. An accepted
 * pick is stored on the activity as hour, minute and total seconds, and then a confirm dialog
 * opens whose Yes button is handled by CookConfirmListener.
 */
package app.pressure.listener

import android.view.View
import app.util.UiUtils.showToast
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.ui.activity.pressure.PressureCookDetailActivity
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class CookTimeListener(
    @JvmField val activity: PressureCookDetailActivity
) : OnOptionsSelectListener {

    override fun onOptionsSelect(hour: Int, minute: Int, option3: Int, view: View?) {
        // Example: 0 h 45 min gives 2700 seconds, which is refused when initSize is 3600.
        val totalSize = hour * 3600 + minute * 60
        // A picked time shorter than selectedSeconds is refused and leaves the last accepted time;
        // equal is accepted.
        if (activity.initSize > totalSize) {
            activity.showToast(msg = activity.getString(R.string.set_time_msg))
        } else {
            // These must be set before the dialog opens, because CookConfirmListener rebuilds the
            // duration from itemSize and selectSize, not from totalSize.
            activity.itemSize = hour
            activity.selectSize = minute
            activity.totalSize = totalSize
            RemindTwoButtonDialog(
                activity, activity.getString(R.string.pressure_cook_sure_msg),
                activity.getString(R.string.begin_make)
            ).apply {
                setCancel(activity.getString(R.string.std_back))
                setSure(activity.getString(R.string.begin_make))
                setOnDialogButtonClickListener(CookConfirmListener(activity))
            }.show()
        }
    }
}
