/*
 * Binds each flavor name into the single text view of a taste row.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import com.pelralia.lexy.R
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * 风味列表适配器：每行一个风味名称
 */
class TasteMenuAdapter(mContext: Context, mData: MutableList<String>) :
    SuperAdapter<String>(mContext, mData, R.layout.item_taste_menu_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, item: String?) {
        // A null item shows as empty text, so a recycled row is cleared.
        holder?.setText(R.id.tasteTv, item ?: "")
    }
}
