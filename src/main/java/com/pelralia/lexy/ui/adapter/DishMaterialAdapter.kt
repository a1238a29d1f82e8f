/*
 * Lists the seasonings of a dish, each row showing a name and its value.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.TestBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class DishMaterialAdapter(
    mContext: Context,
    mData: MutableList<TestBean.Data.Seasoning?>
) : SuperAdapter<TestBean.Data.Seasoning?>(mContext, mData, R.layout.item_dish_material_layout) {
    override fun onBind(
        vh: SuperViewHolder?,
        viewType: Int,
        layoutPosition: Int,
        item: TestBean.Data.Seasoning?
    ) {
        // The list type allows null entries; for them, or a null holder, the row is left unbound.
        if (vh != null && item != null) {
            vh.setText(R.id.materialNameTv, item.name)
            vh.setText(R.id.materialNumTv, item.value)
        }
    }
}
