/*
 * Binds one ListTypeBean per row of item_list_layout, showing an icon, a name and a description.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.ListTypeBean

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * The function entries of the classic cooker's detail screen: icon, name and description.
 */
class OperationAdapter(mContext: Context,
                       mData: MutableList<ListTypeBean>) : SuperAdapter<ListTypeBean>(mContext, mData, R.layout.item_list_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: ListTypeBean?) {
        // If either the holder or the item is null, nothing is bound.
        holder?.apply {
            item?.apply {
                // typePic is used as a drawable resource id.
                findViewById<ImageView>(R.id.typePic).setImageResource(typePic)
                setText(R.id.type_name, typeName)
                setText(R.id.type_detail, typeDetail)
            }
        }
    }
}
