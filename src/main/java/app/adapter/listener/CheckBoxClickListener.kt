/*
 * Flips a checkbox's checked state each time the view this listener is attached to is clicked.
 * Only the checkBox argument is kept.
 */
package app.adapter.listener

import android.view.View
import android.widget.CheckBox
import com.pelralia.lexy.mvp.model.bean.SingleMenuBean
import com.pelralia.lexy.ui.adapter.SingleMenuListAdapter
import org.byteam.superadapter.SuperViewHolder

class CheckBoxClickListener(
    holder: SuperViewHolder,
    private val checkBox: CheckBox,
    adapter: SingleMenuListAdapter,
    holder1: SuperViewHolder,
    bean: SingleMenuBean.ListBean,
    position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Setting isChecked fires any OnCheckedChangeListener attached to the box when the state
        // changes.
        checkBox.isChecked = !checkBox.isChecked
    }
}
