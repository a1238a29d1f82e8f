/*
 * Renders collected recipes, each row showing the recipe's name, image and total time, plus the
 * serving count and a flavor tag for dishes that are not fast food. Total time is computed in
 * minutes and formatted by DeviceHelper, and the card background depends on whether the item is
 * open.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.UiUtils
import com.pelralia.lexy.R
import app.common.DeviceHelper
import com.pelralia.lexy.mvp.model.bean.CollectionBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class CollectionAdapter(private val mContext: Context, mDatas: MutableList<CollectionBean.DatasBean>, layoutId: Int) :
    SuperAdapter<CollectionBean.DatasBean>(mContext, mDatas, layoutId) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, itemData: CollectionBean.DatasBean?) {
        if (holder != null && itemData != null) {
            val dishTypeTv = holder.getView<TextView>(R.id.dishTypeTv)
            holder.setText(R.id.dishTv, itemData.menu.parentMenu.name)
            val logoImg = holder.getView<ImageView>(R.id.logoIv)
            DeviceHelper.applyShadowBackground(6, mContext, logoImg)
            // A missing image name is passed on as an empty string.
            DeviceHelper.loadImageByName(mContext, logoImg, itemData.menu.parentMenu.appImageName ?: "", 6)
            // Total minutes from hour and minute; for example, 1 hour 30 minutes gives 30 + 60 =
            // 90.
            val time = itemData.menu.minute + itemData.menu.hour * 60
            val timeStr = DeviceHelper.formatDuration(time, mContext)
            val contentLayout = holder.getView<RelativeLayout>(R.id.contentLayout)
            val contentLl = holder.getView<LinearLayout>(R.id.content_rl)
            // Open items get round_white_15_left and all other items get round_white_15.
            contentLayout.background = mContext.resources.getDrawable(if (itemData.isOpen) R.drawable.round_white_15_left else R.drawable.round_white_15)
            // Fast food shows only the time, while other dishes append " | " and the people value.
            val txt = if (itemData.menu.parentMenu.fastFood.not()) {
                timeStr + " | " + itemData.menu.people
            } else {
                timeStr
            }

            DeviceHelper.applyShadowBackground(15, mContext, contentLl)
            holder.setText(R.id.detailTv, txt)
            UiUtils.setVisible(dishTypeTv, itemData.menu.parentMenu.fastFood.not())
            if (itemData.menu.parentMenu.fastFood.not()) {
                // Without flavorV2, the tag gets an empty name and color 0.
                DeviceHelper.setDishTypeView(mContext, dishTypeTv, itemData.menu.flavorV2?.name ?: "", itemData.menu.flavorV2?.color
                        ?: 0)
            }
        }
    }
}
