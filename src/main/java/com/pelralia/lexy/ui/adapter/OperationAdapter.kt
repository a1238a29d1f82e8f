package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.ListTypeBean

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Function list of the classic cooker detail: picture, name and description of each entry.
 */
class OperationAdapter(mContext: Context,
                       mData: List<ListTypeBean>)
    : SuperAdapter<ListTypeBean>(mContext, mData, R.layout.item_list_layout) {

    /**
     * typePic is a drawable resource id.
     */
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: ListTypeBean?) {
        if (item != null) holder?.apply {
            findViewById<ImageView>(R.id.typePic).setImageResource(item.typePic)
            setText(R.id.type_name, item.typeName)
            setText(R.id.type_detail, item.typeDetail)
        }
    }
}
