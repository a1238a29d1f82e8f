/*
 * Binds one StdOtherMenu per row of item_pressure_menu. The picture is loaded by imageName through
 * DeviceHelper, and the cooking time is formatted from hours and minutes.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu

import app.common.DeviceHelper

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Recipes of one pressure cooker menu category: picture, name and cooking time.
 */
class PressureMenuListAdapter(private val context: Context,
                              mData: List<StdOtherMenu>)
    : SuperAdapter<StdOtherMenu>(context, mData, R.layout.item_pressure_menu) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: StdOtherMenu?) {
        // A null item or holder binds nothing.
        if (item != null) holder?.apply {
            // Uses the context captured by the constructor for loading the image.
            DeviceHelper.loadMenuImage(context, findViewById<ImageView>(R.id.iv_type), item.imageName)
            setText(R.id.dishNameTv, item.name)
            // The duration is given in minutes, e.g. 1 hour 20 minutes gives 80.
            setText(R.id.timeTv, DeviceHelper.formatDuration(item.hour * 60 + item.minute, context))
        }
    }
}
