/*
 * Binds each function area into a menu row with a name and an icon whose picture changes while the
 * row is pressed.
 */
package com.pelralia.lexy.ui.adapter.standradization

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.widget.ImageView

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.standradization.StdFuncArea

import app.util.UiUtils

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class StdMenuAdapter(mContext: Context,
                     mData: MutableList<StdFuncArea>)
    : SuperAdapter<StdFuncArea>(mContext, mData, R.layout.item_std_menu_list_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: StdFuncArea?) {
        if (item != null) holder?.apply {
            val iconIv = findViewById<ImageView>(R.id.iv_icon)
            // A StateListDrawable uses the first state set that matches, so an unpressed row shows
            // activeImage and a pressed row shows inactiveImage.
            val drawable = StateListDrawable()
            drawable.addState(intArrayOf(-android.R.attr.state_pressed), BitmapDrawable(UiUtils.loadBitmap(item.activeImage)))
            drawable.addState(intArrayOf(android.R.attr.state_pressed), BitmapDrawable(UiUtils.loadBitmap(item.inactiveImage)))
            // A new drawable is built on every bind, so the bitmaps are loaded again each time a
            // row is bound.
            iconIv.setImageDrawable(drawable)
            setText(R.id.tv_name, item.name)
        }
    }

}
