/*
 * Passes a row checkbox's checked-state change to the StdMenuListAdapter's onCheckChanged
 * callback, along with the menu and position captured when the listener was created.
 */
package app.adapter.listener.standard

import android.widget.CompoundButton
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.ui.adapter.standradization.StdMenuListAdapter
import org.byteam.superadapter.SuperViewHolder

class StdMenuCheckListener(
    private val adapter: StdMenuListAdapter,
    holder: SuperViewHolder,
    private val menu: StdOtherMenu,
    private val position: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The safe call does nothing when onCheckChanged is null.
        adapter.onCheckChanged?.invoke(menu, position, isChecked)
    }

}
