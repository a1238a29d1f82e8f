/*
 * Relays a food checkbox change to the FoodAdapter's checkedChangeListener as the row position and
 * new checked state; nothing happens when that callback is null.
 */
package app.adapter.listener

import android.widget.CompoundButton
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.ui.adapter.FoodAdapter
import org.byteam.superadapter.SuperViewHolder

class FoodCheckedChangeListener(
    private val holder: SuperViewHolder,
    private val adapter: FoodAdapter,
    private val item: SingleMenuDetailBean.FoodsBean,
    private val position: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: CompoundButton?, b: Boolean) {
        adapter.checkedChangeListener?.invoke(position, b)
    }
}
