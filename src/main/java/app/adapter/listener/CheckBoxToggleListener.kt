/*
 * Flips the given checkbox each time the view it is attached to is clicked.
 */
package app.adapter.listener

import android.view.View
import android.widget.CheckBox

class CheckBoxToggleListener(
    private val checkBox: CheckBox
) : View.OnClickListener {
    override fun onClick(v: View?) {
        checkBox.isChecked = !checkBox.isChecked
    }
}
