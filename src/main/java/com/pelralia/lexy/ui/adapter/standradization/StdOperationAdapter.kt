/*
 * Binds function areas into rows with an icon, a name and a description. A divider is shown above
 * every row except the first.
 */
package com.pelralia.lexy.ui.adapter.standradization

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.standradization.StdFuncArea

import app.util.UiUtils

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class StdOperationAdapter(mContext: Context,
                          mData: MutableList<StdFuncArea>) : SuperAdapter<StdFuncArea>(mContext, mData, R.layout.item_std_list_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: StdFuncArea?) {
        holder?.apply {
            val divider = findViewById<View>(R.id.divider)
            // Position 0 hides the divider, so lines appear only between rows.
            UiUtils.setVisible(divider, layoutPosition != 0)
            item?.apply {
                // Only activeImage is used, loaded as a bitmap, so this icon does not change when
                // the row is pressed.
                findViewById<ImageView>(R.id.typePic).setImageBitmap(UiUtils.loadBitmap(item.activeImage))
                setText(R.id.type_name, item.name)
                setText(R.id.type_detail, item.desc)
            }
        }
    }
}
