/*
 * Passes a row checkbox's checked-state change to the adapter's onCheckChanged callback, along
 * with the row bean and position captured when the listener was created.
 */
package app.adapter.listener

import android.widget.CompoundButton
import com.pelralia.lexy.mvp.model.bean.SingleMenuBean
import com.pelralia.lexy.ui.adapter.SingleMenuListAdapter
import org.byteam.superadapter.SuperViewHolder

class SingleMenuCheckListener(
    private val adapter: SingleMenuListAdapter,
    holder: SuperViewHolder,
    private val bean: SingleMenuBean.ListBean,
    private val position: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The safe call does nothing when onCheckChanged is null.
        adapter.onCheckChanged?.invoke(bean, position, isChecked)
    }

}
