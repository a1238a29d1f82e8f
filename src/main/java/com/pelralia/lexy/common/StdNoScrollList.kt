/*
 * A LinearLayout that shows seasonings as inflated rows of name and value instead of a scrolling
 * list, one row per item.
 */
package com.pelralia.lexy.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.TestBean

/**
 * 无法下滑的listView
 */
class StdNoScrollList @JvmOverloads constructor(val mContext: Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0) : LinearLayout(mContext, attrs, defStyleAttr) {

    /**
     * Rows are added after any existing children and nothing is cleared, so each call adds to what
     * is already shown.
     */
    fun setDataList(list : MutableList<TestBean.Data.Seasoning>) {
        for (i in list) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_std_dish_material_layout, null)
            val nameTv = view.findViewById<TextView>(R.id.materialNameTv)
            val numTv = view.findViewById<TextView>(R.id.materialNumTv)
            nameTv.text = i.name
            numTv.text = i.value
            this.addView(view)
        }

    }

}
