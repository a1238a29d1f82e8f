/*
 * Relays a menu row's checkbox change to the MenuListAdapter's checkedChangeListener with the menu
 * bean, which may be null, its position and the new state; a null callback makes the change a
 * no-op.
 */
package app.adapter.listener

import android.widget.CompoundButton
import com.pelralia.lexy.mvp.model.bean.MenuListInfoBean
import com.pelralia.lexy.ui.adapter.MenuListAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Checkbox checked-change listener for menu list items.
 */
class MenuCheckedChangeListener(
    private val adapter: MenuListAdapter,
    private val holder: SuperViewHolder,
    private val menuBean: MenuListInfoBean.MenuBean?,
    private val position: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
        adapter.checkedChangeListener?.invoke(menuBean, position, p1)
    }
}
