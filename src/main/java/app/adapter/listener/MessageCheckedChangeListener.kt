/*
 * Relays a message row's checkbox change to the MessageAdapter's checkedChangeListener with the
 * message, its position and the new checked state, doing nothing when no callback is set.
 */
package app.adapter.listener

import android.widget.CompoundButton
import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.ui.adapter.MessageAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Checkbox checked-change listener for message list items.
 */
class MessageCheckedChangeListener(
    private val adapter: MessageAdapter,
    private val message: MessageDB,
    private val position: Int,
    private val holder: SuperViewHolder
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
        adapter.checkedChangeListener?.invoke(message, position, p1)
    }
}
