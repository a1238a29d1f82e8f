/*
 * Binds a recipe-type grid cell: DeviceHelper loads the picture named by imageFilename, and the
 * cell shows the type's name.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView
import app.common.DeviceHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.SingleMenuTypeBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Grid cell of a single-device recipe type: picture and name.
 */
class SingleMenuTypeAdapter(mContext: Context, list: List<SingleMenuTypeBean.DataBean>)
    : SuperAdapter<SingleMenuTypeBean.DataBean>(mContext, list, R.layout.item_menu_type_layout) {

    /**
     * The constructor context, kept for the image load on every bind.
     */
    private val appContext = mContext

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: SingleMenuTypeBean.DataBean?) {
        // Binding is skipped when either holder or item is null, so such a cell keeps what it last
        // showed.
        if (holder != null && item != null) {
            val typeImageView = holder.findViewById<ImageView>(R.id.typeImage)
            DeviceHelper.loadImageByName(appContext, typeImageView, item.imageFilename, 13)
            holder.setText(R.id.typeNameText, item.name)
        }
    }
}
