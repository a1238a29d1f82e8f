/*
 * Binds each HelpBean to a help row, taking the image from its drawableId and the text from its
 * name. A null holder or item leaves the row as it was.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.HelpBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class HelpAdapter(context: Context, dataList: List<HelpBean>) : SuperAdapter<HelpBean>(context, dataList, R.layout.item_help_layout) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, item: HelpBean?) {
        if (holder != null && item != null) {
            holder.setImageResource(R.id.helpPic, item.drawableId)
            holder.setText(R.id.helpText, item.name)
        }
    }
}
