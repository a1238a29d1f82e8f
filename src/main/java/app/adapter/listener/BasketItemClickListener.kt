/*
 * Turns a long press on a basket row into an onPositionChanged call with the position captured at
 * construction, not the layoutPosition the click reports.
 */
package app.adapter.listener

import android.view.View
import com.pelralia.lexy.mvp.model.bean.FoodDb
import com.pelralia.lexy.ui.adapter.BasketAdapter
import org.byteam.superadapter.OnItemLongClickListener
import org.byteam.superadapter.SuperViewHolder

class BasketItemClickListener(
    private val holder: SuperViewHolder,
    private val adapter: BasketAdapter,
    private val item: FoodDb,
    private val position: Int
) : OnItemLongClickListener {
    override fun onItemLongClick(view: View?, viewType: Int, layoutPosition: Int) {
        adapter.onPositionChanged?.invoke(position)
    }
}
