/*
 * Turns elapsed seconds from a tick timer into a 15-second countdown label on the prepare screen,
 * and at the end stops the shared timer and re-enables the controls.
 */
package app.cook.listener

import app.common.TickTimer
import com.pelralia.lexy.ui.activity.single.SinglePrepareActivity
import kotlinx.android.synthetic.main.activity_single_prepare.*

class CountdownTickListener(
    @JvmField val activity: SinglePrepareActivity
) : (Long) -> Unit {

    override fun invoke(seconds: Long) {
        val countSeconds = 15 - seconds.toInt()
        activity.timeTv.text = "${countSeconds}s"
        // Elapsed 14 gives 15 - 14 = 1, so the label never shows "0s".
        if (countSeconds == 1) {
            val disposable = TickTimer.subscription
            if (disposable != null) {
                disposable.dispose()
                TickTimer.subscription = null
            }
            activity.timeTv.text = ""
            activity.setControlsEnabled(true)
        }
    }
}
