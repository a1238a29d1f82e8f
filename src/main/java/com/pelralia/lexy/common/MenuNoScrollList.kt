/*
 * Builds a non-scrolling list by inflating one row per ListTypeBean, filling in its name, detail
 * text and image resource, and appending the row to this LinearLayout.
 */
package com.pelralia.lexy.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.ListTypeBean

class MenuNoScrollList @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(mContext, attrs, defStyleAttr) {

    fun setDataList(list: List<ListTypeBean>) {
        // Rows are only added and never removed, so a second call appends after the rows already
        // present.
        for (typeBean in list) {
            // The row is inflated without a parent, so its root layout attributes are dropped and
            // addView gives it this layout's default params.
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_list_layout, null)

            val nameTv = view.findViewById<TextView>(R.id.type_name)
            val numTv = view.findViewById<TextView>(R.id.type_detail)
            val picView = view.findViewById<ImageView>(R.id.typePic)
            nameTv.text = typeBean.typeName
            numTv.text = typeBean.typeDetail
            picView.setImageResource(typeBean.typePic)

            addView(view)
        }
    }
}
