/*
 * Binds cooking records in the caller's layout, showing the image, name, "duration | people" and
 * the cooking timestamp. The row background follows the item's isOpen flag.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.DeviceHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.SingleMenuInfoBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Cooking record rows of a single device: recipe image, name, "time | people" and when it was
 * cooked.
 */
class SingleHistoryAdapter(private val mContext: Context, mDatas: MutableList<SingleMenuInfoBean.DataBean>, layoutId: Int) :
    SuperAdapter<SingleMenuInfoBean.DataBean>(mContext, mDatas, layoutId) {

    /**
     * A null holder or item binds nothing.
     */
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: SingleMenuInfoBean.DataBean?) {
        if (holder != null && item != null) {
            val logoImg = holder.getView<ImageView>(R.id.logoIv)
            DeviceHelper.loadImageByName(mContext, logoImg, item.menu.appImageName, 6)
            holder.setText(R.id.dishTv, item.menu.name)
            // For example, hour 1 and minute 20 give 80 minutes before formatting.
            val time = item.menu.minute + item.menu.hour * 60
            holder.setText(R.id.detailTv, DeviceHelper.formatDuration(time, mContext) + " | " + item.menu.people)
            // timestamp is the cooking time in epoch milliseconds, e.g. "2020-01-31 18:45".
            holder.setText(R.id.timeTv, SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(item.timestamp)))
            // While a row's swipe menu is open, the background with only the left corners rounded
            // is used.
            holder.getView<LinearLayout>(R.id.content_rl).background = mContext.resources.getDrawable(
                if (item.isOpen) R.drawable.round_white_15_left else R.drawable.round_white_15)
        }
    }
}
