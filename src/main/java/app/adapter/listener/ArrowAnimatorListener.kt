package app.adapter.listener

import android.view.View
import com.pelralia.lexy.R
import com.pelralia.lexy.ui.adapter.ShareAdapter
import app.util.UiUtils
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Listener for the expandable part of a share list item.
 * Rotates the arrow icon, records the expanded state and shows or hides the given view.
 */
class ArrowAnimatorListener(
    private val adapter: ShareAdapter,
    private val position: Int,
    private val holder: SuperViewHolder,
    private val view: View?
) : ExpandableLayoutListenerAdapter() {

    /**
     * Expanded: the arrow rotates from 180 to 0 degrees, the state is stored as true and the view
     * is shown.
     */
    override fun onPreOpen() {
        val arrow: View = holder.findViewById(R.id.arrowIv)
        adapter.createArrowAnimator(arrow, 180F, 0F).start()
        adapter.expandedStates.put(position, true)
        view?.let { UiUtils.setVisible(it, true) }
    }

    /**
     * Collapsed: the arrow rotates from 0 to 180 degrees, the state is stored as false and the
     * view is hidden.
     */
    override fun onPreClose() {
        val arrow: View = holder.findViewById(R.id.arrowIv)
        adapter.createArrowAnimator(arrow, 0F, 180F).start()
        adapter.expandedStates.put(position, false)
        view?.let { UiUtils.setVisible(it, false) }
    }
}
