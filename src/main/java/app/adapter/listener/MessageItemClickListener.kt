/*
 * Handles a tap on a message row by the adapter's editMode: in edit mode it flips the row's
 * checkbox, which fires any checked-change listener on it; otherwise it passes the row position to
 * positionListener.
 */
package app.adapter.listener

import android.view.View
import android.widget.CheckBox
import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.ui.adapter.MessageAdapter
import org.byteam.superadapter.SuperViewHolder

class MessageItemClickListener(
    private val checkBox: CheckBox,
    private val adapter: MessageAdapter,
    private val db: MessageDB,
    private val position: Int,
    private val holder: SuperViewHolder
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (adapter.editMode) {
            checkBox.isChecked = !checkBox.isChecked
        } else {
            adapter.positionListener?.invoke(position)
        }
    }
}
