/*
 * Binds a collected menu per row, in whatever layout the caller passes. The picture is loaded by
 * its image name through DeviceHelper, and the cooking time is formatted from hours and minutes.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.SingleMenuInfoBean

import app.common.DeviceHelper

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Collected pressure cooker recipes: picture, name and cooking time of each collected menu.
 */
class PressureCollectionAdapter(private val context: Context,
                                mDatas: MutableList<SingleMenuInfoBean.DataBean>,
                                layoutResId: Int)
    : SuperAdapter<SingleMenuInfoBean.DataBean>(context, mDatas, layoutResId) {

    /**
     * The list the adapter shows; assigning it replaces the list, callers then notify.
     */

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: SingleMenuInfoBean.DataBean?) {
        // A null item or holder binds nothing.
        if (item != null) holder?.apply {
            // The image is loaded by menu.appImageName into iv_type, using the context given to
            // the constructor.
            DeviceHelper.loadMenuImage(context, findViewById<ImageView>(R.id.iv_type), item.menu.appImageName)
            setText(R.id.dishNameTv, item.menu.name)
            // The duration is given in minutes, e.g. 1 hour 20 minutes gives 80.
            setText(R.id.timeTv, DeviceHelper.formatDuration(item.menu.hour * 60 + item.menu.minute, context))
        }
    }
}
