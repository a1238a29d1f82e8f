/*
 * Reacts to a food checkbox change in a basket row: flags the food at that position, rebinds the
 * food list, then reports the row's FoodDb and the changed food through onFoodChange.
 */
package app.adapter.listener

import androidx.recyclerview.widget.RecyclerView
import com.pelralia.lexy.mvp.model.bean.FoodDb
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.ui.adapter.BasketAdapter
import com.pelralia.lexy.ui.adapter.FoodAdapter
import org.byteam.superadapter.SuperViewHolder

class BasketCheckLambda(
    private val resultData: ArrayList<SingleMenuDetailBean.FoodsBean>,
    private val foodAdapter: FoodAdapter,
    private val foodRv: RecyclerView,
    private val db: FoodDb,
    private val holder: SuperViewHolder,
    private val adapter: BasketAdapter,
    private val item: FoodDb,
    private val layoutPosition: Int
) : (Int, Boolean) -> Unit {
    override fun invoke(position: Int, isChecked: Boolean) {
        val bean = resultData[position]
        bean.isCheck = isChecked
        resultData[position] = bean

        foodAdapter.data = resultData
        // Setting the adapter again makes the RecyclerView redraw its rows from the updated list.
        foodRv.adapter = foodAdapter

        adapter.onFoodChange?.invoke(db, bean)
    }
}
