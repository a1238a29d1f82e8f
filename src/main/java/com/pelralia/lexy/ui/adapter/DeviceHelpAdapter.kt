/*
 * Binds help entries to rows that show a picture loaded by image name and a caption from the
 * entry's name.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView
import app.common.DeviceHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.HelpBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class DeviceHelpAdapter(
    context: Context,
    dataList: MutableList<HelpBean>
) : SuperAdapter<HelpBean>(context, dataList, R.layout.item_help_layout) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: HelpBean?) {
        // Rows with a null item or holder are left unbound.
        item ?: return
        holder ?: return
        val view = holder.findViewById<ImageView>(R.id.helpPic)
        DeviceHelper.loadImageByName(context, view, item.imageName, 5)
        holder.setText(R.id.helpText, item.name)
    }
}
