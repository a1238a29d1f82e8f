/*
 * Binds button properties into a list of names with a divider above every row except the first.
 */
package com.pelralia.lexy.ui.adapter.standradization

import android.content.Context
import android.view.View
import android.widget.TextView

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.standradization.StdBtnProperty

import app.util.UiUtils

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class StdMoreBtnAdapter(mContext: Context,
                              mData: MutableList<StdBtnProperty>) : SuperAdapter<StdBtnProperty>(mContext, mData, R.layout.item_std_more_list_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: StdBtnProperty?) {
        holder?.apply {
            val divider = findViewById<View>(R.id.divider)
            // Position 0 hides its divider and every later row shows one, so dividers appear only
            // between rows.
            UiUtils.setVisible(divider, layoutPosition != 0)
            item?.apply {
                findViewById<TextView>(R.id.type_name).text = item?.name
            }
        }
    }
}
