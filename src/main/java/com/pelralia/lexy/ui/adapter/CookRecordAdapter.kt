/*
 * Renders cooking history rows: a flavor tag, the recipe image and name, the total time with
 * serving count for dishes that are not fast food, and the creation time. The layout comes from
 * the caller, so every view looked up here must exist in it.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.pelralia.lexy.R
import app.common.DeviceHelper
import com.pelralia.lexy.mvp.model.bean.RecordBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder
import java.text.SimpleDateFormat
import java.util.Date

class CookRecordAdapter(private val mContext: Context, mDatas: MutableList<RecordBean.DatasBean>, layoutId: Int) :
        SuperAdapter<RecordBean.DatasBean>(mContext, mDatas, layoutId) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: RecordBean.DatasBean?) {
        if (holder != null && item != null) {
            val dishTypeTv = holder.getView<TextView>(R.id.dishTypeTv)
            // The flavor tag is set on every row, so flavorV2 must be present.
            DeviceHelper.setDishTypeView(mContext, dishTypeTv, item.menu.flavorV2.name, item.menu.flavorV2.color)
            val logoImg = holder.getView<ImageView>(R.id.logoIv)
            DeviceHelper.applyShadowBackground(6, mContext, logoImg)
            DeviceHelper.loadImageByName(mContext, logoImg, item.menu.parentMenu.appImageName ?: "", 6)
            holder.setText(R.id.dishTv, item.menu.parentMenu.name)
            // Total minutes; for example, 2 hours 5 minutes gives 5 + 120 = 125.
            val time = item.menu.minute + item.menu.hour * 60
            val timeStr = DeviceHelper.formatDuration(time, mContext)
            val contentLayout = holder.getView<CardView>(R.id.content_rl)
            val contentLl = holder.getView<CardView>(R.id.content_rl)
            // The card background switches on isOpen between round_white_15_left and
            // round_white_15.
            contentLayout.background = mContext.resources.getDrawable(if (item.isOpen) R.drawable.round_white_15_left else R.drawable.round_white_15)
            val txt = if (item.menu.parentMenu.fastFood.not()) {
                timeStr + " | " + item.menu.people
            } else {
                timeStr
            }
            holder.setText(R.id.detailTv, txt)
            // createTimestamp is read as epoch milliseconds and formatted as year-month-day
            // hour:minute in the device's default time zone and locale.
            val createTime = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(item.createTimestamp))
            holder.setText(R.id.timeTv, createTime)
        }

    }
}
