/*
 * Shows numbered description rows, each with up to two images.
 */
package com.pelralia.lexy.ui.adapter

import android.widget.ImageView
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.DescribeBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Reachable only through the protected constructor, which passes no context, data or layout.
 */
class DescribeAdapter protected constructor() : SuperAdapter<DescribeBean>(null, null, 0) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: DescribeBean?) {
        if (holder != null && item != null) {
            // The number shown is the raw layout position, with no offset added.
            holder.setText(R.id.itemIdTv, layoutPosition.toString())
            holder.setText(R.id.describeItemTv, item.describe)
            val one = holder.getView<ImageView>(R.id.describeIv)
            val two = holder.getView<ImageView>(R.id.describeIv1)
            // A non-null drawable must hold at least one entry; only the first two are shown and
            // any others are ignored, and null hides both images.
            if (item.drawable != null) {
                UiUtils.setVisible(one, true)
                holder.setImageResource(R.id.describeIv, item.drawable!![0])
                if (item.drawable!!.size > 1) {
                    UiUtils.setVisible(two, true)
                    holder.setImageResource(R.id.describeIv1, item.drawable!![1])
                } else {
                    UiUtils.setVisible(two, false)
                }
            } else {
                UiUtils.setVisible(one, false)
                UiUtils.setVisible(two, false)
            }
        }
    }

}
