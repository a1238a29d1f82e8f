/*
 * Binds saved recipes in the caller's layout, showing the image, name and "duration | people". The
 * row background follows the item's isOpen flag. dataList exposes the backing mData, and
 * removeItem drops one row and notifies only that removal.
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

/**
 * Recipe rows of the single-device collection and cloud lists: image, name and "time | people".
 */
class SingleCollectionAdapter(private val mContext: Context, mDatas: MutableList<SingleMenuInfoBean.DataBean>, layoutId: Int) :
    SuperAdapter<SingleMenuInfoBean.DataBean>(mContext, mDatas, layoutId) {


    /**
     * Reads and writes mData directly. Assigning it does not notify the adapter.
     */
    var dataList: MutableList<SingleMenuInfoBean.DataBean>
        get() = mData
        set(value) {
            mData = value
        }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: SingleMenuInfoBean.DataBean?) {
        if (holder != null && item != null) {
            val logoImg = holder.getView<ImageView>(R.id.logoIv)
            // The image is loaded by menu.appImageName through DeviceHelper, with 6 passed as
            // given.
            DeviceHelper.loadImageByName(mContext, logoImg, item.menu.appImageName, 6)
            holder.setText(R.id.dishTv, item.menu.name)
            // For example, hour 1 and minute 20 give 80, which is formatted and then followed by "
            // | " and the people count.
            val time = item.menu.minute + item.menu.hour * 60
            holder.setText(R.id.detailTv, DeviceHelper.formatDuration(time, mContext) + " | " + item.menu.people)
            // An open swipe menu squares the row's right corners.
            holder.getView<LinearLayout>(R.id.content_rl).background = mContext.resources.getDrawable(
                if (item.isOpen) R.drawable.round_white_15_left else R.drawable.round_white_15)
        }
    }

    /**
     * The row at [position] was removed on the server: drop it from the list.
     */
    fun setSelectedPosition(position: Int) {
        // Delegates to removeItem.
        removeItem(position)
    }

    fun removeItem(position: Int) {
        // Positions outside the list are ignored. Only the removal is notified, so later rows are
        // not rebound here.
        if (position in 0 until mData.size) {
            mData.removeAt(position)
            notifyItemRemoved(position)
        }
    }
}
