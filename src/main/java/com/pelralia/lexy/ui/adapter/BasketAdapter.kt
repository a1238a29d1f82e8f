/*
 * Shows basket menus, each row a menu name over a nested list of its foods decoded from a stored
 * JSON string. Menus whose id contains "mergeId" hide showTv and list their foods in reversed
 * comparator order, while other menus keep the decoded order. Food check changes and long presses
 * go to listeners that hold this adapter, the row and its position.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.listener.BasketCheckLambda
import app.adapter.listener.BasketItemClickListener
import app.adapter.listener.MeterageComparator
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.FoodDb
import com.pelralia.lexy.mvp.model.bean.FoodListBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.google.gson.Gson
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder
import java.util.Collections

class BasketAdapter(context: Context, list: List<FoodDb>) :
    SuperAdapter<FoodDb>(context, list, R.layout.item_basket_layout) {

    /**
     * Hooks for the listeners built in onBind, which receive this adapter; each is null until
     * assigned.
     */
    var onFoodChange: ((FoodDb, SingleMenuDetailBean.FoodsBean) -> Unit)? = null
    var onEmpty: (() -> Unit)? = null
    var onPositionChanged: ((Int) -> Unit)? = null

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: FoodDb?) {
        if (holder != null && item != null) {
            val showTv = holder.getView<TextView>(R.id.showTv)
            UiUtils.setVisible(showTv, item.menuId.contains("mergeId").not())
            holder.setText(R.id.menuNameTv, item.menuName)
            val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            val gson = Gson()
            if (item.foods.isNotEmpty()) {
                // The food list is decoded again from JSON on every bind.
                val foods = gson.fromJson(item.foods, FoodListBean::class.java).foods
                // For example, if MeterageComparator orders the foods a, b, c, the list becomes c,
                // b, a; a single food is copied unchanged.
                val foodList = foods.sortedWith(MeterageComparator()).run {
                    if (size <= 1) {
                        toMutableList()
                    } else {
                        toMutableList().apply {
                            Collections.reverse(this)
                        }
                    }
                }
                val foodListMerge = arrayListOf<SingleMenuDetailBean.FoodsBean>()
                if (item.menuId.contains("mergeId").not()) {
                    foodListMerge.addAll(foods)
                } else {
                    foodListMerge.addAll(foodList)
                }
                val adapter = FoodAdapter(mContext, foodListMerge)
                adapter.checkedChangeListener = BasketCheckLambda(foodListMerge, adapter, recyclerView, item, holder, this, item, layoutPosition)
                adapter.onItemLongClickListener = BasketItemClickListener(holder,this,item,layoutPosition)
                recyclerView.adapter = adapter
            } else {
                // An empty foods string binds no nested list and calls onEmpty during the bind.
                onEmpty?.invoke()
            }
        }
    }
}
