/*
 * Binds each food of a single-menu detail into a checkbox row whose text styling follows the
 * food's isCheck flag. onBind detaches the old checkbox listener, sets the box, colours and
 * backgrounds from isCheck, and fills in the name and amount. Only then does it attach a
 * FoodCheckedChangeListener built from the holder, this adapter, the item and its position. The
 * checkedChangeListener field holds a position-and-checked callback that is not invoked in this
 * file.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView
import app.adapter.listener.FoodCheckedChangeListener
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class FoodAdapter(context: Context, list: List<SingleMenuDetailBean.FoodsBean>) :
        SuperAdapter<SingleMenuDetailBean.FoodsBean>(context, list, R.layout.item_food_layout) {

    var checkedChangeListener: ((pos: Int, check: Boolean) -> Unit)? = null

    override fun onBind(holder: SuperViewHolder?, viewType: Int,
                        layoutPosition: Int, item: SingleMenuDetailBean.FoodsBean?) {
        if (holder != null && item != null) {
            val cb = holder.findViewById<CheckBox>(R.id.foodCb)
            // The recycled view's old listener is cleared first, so it does not fire on this
            // change; the new one is attached below.
            cb.setOnCheckedChangeListener(null)
            cb.isChecked = item.isCheck
            val foodNameTv = holder.findViewById<TextView>(R.id.foodNameTv)
            val foodQuantityTv = holder.findViewById<TextView>(R.id.quantityTv)
            // Checked rows use line_color1 text on text_view_line_bg, and unchecked rows use
            // gray_text_color on empty_bg. Both branches set every property, so no styling from a
            // previous item remains on a reused view.
            if (item.isCheck) {
                foodNameTv.setTextColor(mContext.resources.getColor(R.color.line_color1))
                foodNameTv.setBackgroundResource(R.drawable.text_view_line_bg)
                foodQuantityTv.setTextColor(mContext.resources.getColor(R.color.line_color1))
                foodQuantityTv.setBackgroundResource(R.drawable.text_view_line_bg)
            } else {
                foodNameTv.setTextColor(mContext.resources.getColor(R.color.gray_text_color))
                foodNameTv.setBackgroundResource(R.drawable.empty_bg)
                foodQuantityTv.setTextColor(mContext.resources.getColor(R.color.gray_text_color))
                foodQuantityTv.setBackgroundResource(R.drawable.empty_bg)
            }
            holder.setText(R.id.foodNameTv, item.foodsName)
            // A null or empty meterage shows the adjective string instead of an amount. Otherwise
            // meterage and foodsUnit are joined with no space, so "200" and "g" give "200g".
            if (item.meterage.isNullOrEmpty()) {
                holder.setText(R.id.quantityTv, mContext.getString(R.string.adjective))
            } else {
                holder.setText(R.id.quantityTv, "${item.meterage}${item.foodsUnit}")
            }

            cb.setOnCheckedChangeListener(FoodCheckedChangeListener(holder, this, item, layoutPosition))
        }
    }

}
