/*
 * Binds one FoodsBean per row of item_pressure_material, showing the ingredient name and its
 * amount.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Ingredients of a pressure cooker recipe: name and amount with its unit, e.g. "200" and "g" give
 * "200g".
 */
class PressureMaterialAdapter(mContext: Context,
                              mData: List<SingleMenuDetailBean.FoodsBean>)
    : SuperAdapter<SingleMenuDetailBean.FoodsBean>(mContext, mData, R.layout.item_pressure_material) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: SingleMenuDetailBean.FoodsBean?) {
        // A null item or holder binds nothing.
        if (item != null) holder?.apply {
            setText(R.id.materialNameTv, item.foodsName)
            // Amount and unit are joined with no separator between them.
            setText(R.id.materialNumTv, "${item.meterage}${item.foodsUnit}")
        }
    }
}
