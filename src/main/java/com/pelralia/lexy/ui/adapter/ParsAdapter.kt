/*
 * Binds one ParsBean per row of item_pars_layout, showing the part name, number and description as
 * text.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Parts (accessories) a recipe portion needs: name, number and how it is used.
 */
class ParsAdapter(mContext: Context, mDatas: List<SingleMenuDetailBean.ParsBean>) :
    SuperAdapter<SingleMenuDetailBean.ParsBean>(mContext, mDatas, R.layout.item_pars_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: SingleMenuDetailBean.ParsBean?) {
        // If either the holder or the item is null, the row keeps whatever it showed before.
        if (holder != null && item != null) {
            holder.setText(R.id.partNameTv, item.partName)
            holder.setText(R.id.partNumberTv, item.partNumber)
            holder.setText(R.id.partDescribeTv, item.partDescribe)
        }
    }
}
