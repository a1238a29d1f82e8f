/*
 * Wraps a click listener so that clicks on view closer together than debounceInterval milliseconds
 * are dropped, with the last accepted time kept per view through UiUtils.
 */
package app.common

import android.view.View
import android.widget.Checkable
import app.util.UiUtils

class DebouncedClickListener(private val view: View, private val  debounceInterval: Long, private val listener: View.OnClickListener):
    View.OnClickListener {

    override fun onClick(v: View?) {
        val clickTime = System.currentTimeMillis()
        val timeSinceLastClick = clickTime - UiUtils.getLastClickTime(view)
        // Checkable views always pass. A rejected click leaves the stored time unchanged, so with
        // a 500 ms interval and the last accepted click at 1000, a click at 1400 is dropped but
        // one at 1600 passes.
        if (timeSinceLastClick > debounceInterval || view is Checkable) {
            UiUtils.setLastClickTime(view, clickTime)
            listener.onClick(view)
        }
    }

}
