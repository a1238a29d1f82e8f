/*
 * Binds one FunctionBean per row of item_pressure_function. The icon bitmap is loaded from
 * activeImage and the name and description are set as text, while the row's position decides
 * whether its divider shows.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean

import app.util.UiUtils

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Rows under the pressure cooker pager (recipes, collection): icon, name and description.
 */
class PressureMenuAdapter(mContext: Context,
                          mData: List<DeviceInfoBean.FunctionBean>)
    : SuperAdapter<DeviceInfoBean.FunctionBean>(mContext, mData, R.layout.item_pressure_function) {

    /**
     * The divider is hidden on the first row, so lines appear only between rows.
     */
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: DeviceInfoBean.FunctionBean?) {
        // A null item or holder binds nothing.
        if (item != null) holder?.apply {
            UiUtils.setVisible(findViewById<View>(R.id.divider), layoutPosition != 0)
            // activeImage is passed to UiUtils.loadBitmap, and the resulting bitmap is set as the
            // icon.
            findViewById<ImageView>(R.id.typePic).setImageBitmap(UiUtils.loadBitmap(item.activeImage))
            setText(R.id.type_name, item.name)
            setText(R.id.type_detail, item.desc)
        }
    }
}
