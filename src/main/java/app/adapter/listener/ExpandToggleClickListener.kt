/*
 * Toggles a share row's expandable layout open or closed on each click; the adapter, position,
 * holder and row view are held but not used by the click itself.
 */
package app.adapter.listener

import android.view.View
import com.github.aakira.expandablelayout.ExpandableLinearLayout
import com.pelralia.lexy.ui.adapter.ShareAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Toggles the expandable layout of a share list item.
 */
class ExpandToggleClickListener(
    private val layout: ExpandableLinearLayout,
    private val adapter: ShareAdapter,
    private val position: Int,
    private val holder: SuperViewHolder,
    private val rowView: View?
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        layout.toggle()
    }
}
