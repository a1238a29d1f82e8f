/*
 * Binds one FunctionBean per cell of item_pressure_operate, showing an icon and a name. An empty
 * activeImage leaves a blank icon.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean

import app.util.UiUtils

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Function grid of the pressure cooker pager pages: icon and name of each function.
 */
class PressureOperateAdapter(mContext: Context,
                             mData: List<DeviceInfoBean.FunctionBean>)
    : SuperAdapter<DeviceInfoBean.FunctionBean>(mContext, mData, R.layout.item_pressure_operate) {

    /**
     * The blank cell added in cooking mode has no image and no name, so it shows as an empty cell.
     */
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: DeviceInfoBean.FunctionBean?) {
        if (item != null) holder?.apply {
            val iconIv = findViewById<ImageView>(R.id.iv_icon)
            // Only a non-empty image name is passed to loadBitmap.
            if (item.activeImage.isNotEmpty()) {
                iconIv.setImageBitmap(UiUtils.loadBitmap(item.activeImage))
            } else {
                // Clears the icon so that a recycled cell does not keep the previous function's
                // picture.
                iconIv.setImageDrawable(null)
            }
            setText(R.id.tv_name, item.name)
        }
    }
}
