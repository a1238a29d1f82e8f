/*
 * Flips the given checkbox's checked state on every click of the view this listener is attached
 * to.
 */
package app.adapter.listener.standard

import android.view.View
import android.widget.CheckBox

class StdCheckBoxClickListener(
    private val checkBox: CheckBox
) : View.OnClickListener {
    override fun onClick(v: View?) {
        checkBox.isChecked = !checkBox.isChecked
    }
}
