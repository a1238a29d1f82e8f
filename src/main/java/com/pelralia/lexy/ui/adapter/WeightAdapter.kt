/*
 * Binds choice chips from StringTextBean items: the text is the item's content, and isSelect picks
 * one of two color pairs. Selection is kept on the beans, so callers flip isSelect and then redraw
 * for a chip to change.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.StringTextBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Choice chips (flavor, portion): the selected chip is filled, the others are plain text.
 */
class WeightAdapter(mContext: Context, mDatas: MutableList<StringTextBean>) :
    SuperAdapter<StringTextBean>(mContext, mDatas, R.layout.item_weight_layout) {

    var dataList: MutableList<StringTextBean>
        get() = mData
        set(value) {
            mData = value
        }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: StringTextBean?) {
        if (holder != null && item != null) {
            val textView = holder.getView<TextView>(R.id.weightTv)
            textView.text = item.content
            // Text and background colors are both set on every bind, so a recycled chip never
            // keeps the look of the item it showed before.
            textView.setTextColor(if (item.isSelect) Color.WHITE else Color.parseColor("#222222"))
            textView.setBackgroundColor(if (item.isSelect) Color.parseColor("#E8641B") else Color.parseColor("#F2F2F2"))
        }
    }
}
