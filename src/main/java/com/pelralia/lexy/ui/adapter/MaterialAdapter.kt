/*
 * Binds each seasoning's name, value and note into the three text views of a material row whenever
 * the holder is present. A null item passes null to each of the three setText calls.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.TestBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class MaterialAdapter(mContext: Context, mData: List<TestBean.Data.Seasoning>)
    : SuperAdapter<TestBean.Data.Seasoning>(mContext, mData, R.layout.item_material_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: TestBean.Data.Seasoning?) {
        if (holder != null) {
            holder.setText(R.id.materialNameTv, item?.name)
            holder.setText(R.id.materialNumTv, item?.value)
            holder.setText(R.id.materialNoteTv, item?.note)
        }
    }
}
