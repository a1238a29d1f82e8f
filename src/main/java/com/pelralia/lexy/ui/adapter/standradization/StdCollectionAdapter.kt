/*
 * Binds one saved collection entry per row: the parent menu's name, an image looked up by its
 * name, and a time line. The time comes from the menu's hours and minutes and, unless the parent
 * menu is marked fastFood, is followed by the people value after a separator.
 */
package com.pelralia.lexy.ui.adapter.standradization

import android.content.Context
import android.widget.ImageView

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.CollectionBean

import app.common.DeviceHelper

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class StdCollectionAdapter(private val context: Context,
                           mDatas: MutableList<CollectionBean.DatasBean>,
                           layoutResId: Int) : SuperAdapter<CollectionBean.DatasBean>(context, mDatas, layoutResId) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: CollectionBean.DatasBean?) {
        if (item != null) holder?.apply {
            setText(R.id.dishNameTv, item.menu.parentMenu.name)
            val dishTypeTv = findViewById<ImageView>(R.id.iv_type)
            val imageName = item.menu.parentMenu.appImageName
            DeviceHelper.loadImageByName(context, dishTypeTv, imageName ?: "", 13)
            // Total minutes are hour * 60 + minute, so hour 1 and minute 30 pass 90 to
            // formatDuration.
            var mTime = "${DeviceHelper.formatDuration(item.menu.hour * 60 + item.menu.minute, context)}"
            mTime = if (!item.menu.parentMenu.fastFood)
                "$mTime | ${item.menu.people}" else mTime
            setText(R.id.timeTv,  "$mTime")
        }
    }
}
