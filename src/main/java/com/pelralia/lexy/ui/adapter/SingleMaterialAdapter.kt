/*
 * Binds one ingredient row of a recipe portion from a SingleMenuDetailBean.FoodsBean, writing its
 * name, amount and usage note into the row's three text views.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Ingredients of a recipe portion: name, amount with its unit, and how it is used.
 */
class SingleMaterialAdapter(mContext: Context, mData: List<SingleMenuDetailBean.FoodsBean>)
    : SuperAdapter<SingleMenuDetailBean.FoodsBean>(mContext, mData, R.layout.item_material_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: SingleMenuDetailBean.FoodsBean?) {
        if (holder != null && item != null) {
            holder.setText(R.id.materialNameTv, item.foodsName)
            // Amount and unit are joined with no space: usage "200" and unit "g" show as "200g".
            holder.setText(R.id.materialNumTv, item.usage + item.foodsUnit)
            holder.setText(R.id.materialNoteTv, item.usageMethod)
        }
    }
}
