/*
 * Lists favorite menus with an edit mode in which each row shows a checkbox. Checkbox changes are
 * reported through onCheckChanged with the item and its layout position, and setAllChecked writes
 * isCheck on every item and redraws. editMode is read only while binding, so a change to it shows
 * after the rows are bound again, for example by notifyDataSetChanged.
 */
package com.pelralia.lexy.ui.adapter.standradization

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu

import app.util.UiUtils

import app.image.ImageLoader
import app.common.DeviceHelper

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class StdMenuListAdapter(private val context: Context,
                         mDatas: ArrayList<StdOtherMenu>) : SuperAdapter<StdOtherMenu>(context, mDatas, R.layout.item_std_favorite_menu_list_layout) {

    //编辑模式
    var editMode = false
    /**
     * Receives the item, its layout position and the new checked state; while null, checkbox
     * changes are not reported.
     */
    var onCheckChanged: ((item: StdOtherMenu, layoutPosition: Int, isCheck: Boolean) -> Unit)? = null

    /**
     * Only the data is changed here; the redraw rebinds each row, and its checkbox then takes the
     * state from isCheck.
     */
    fun setAllChecked(isCheck: Boolean) {
        repeat(data.size) {
            val item = data[it]
            item.isCheck = isCheck
            data[it] = item
        }
        notifyDataSetChanged()
    }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: StdOtherMenu?) {
        holder?.apply {
            // This holder is marked non-recyclable, so RecyclerView does not reuse it for another
            // position.
            holder.setIsRecyclable(false)
            val checkbox = findViewById<CheckBox>(R.id.item_menu_list_checkbox)
            // The listener is attached before isChecked is set, so a bind that changes the
            // checkbox's state also calls onCheckChanged.
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                item?.let { onCheckChanged?.invoke(it, layoutPosition, isChecked) }
            }
            UiUtils.setVisible(checkbox, editMode)
            checkbox.isChecked = item?.isCheck ?: false
            item?.apply {
                val imageView = findViewById<ImageView>(R.id.iv_type)
                val dishType = findViewById<TextView>(R.id.dishTypeTv)
                val backImage = UiUtils.imageUrlOf(imageName)
                ImageLoader.loadImage(context, backImage, imageView, type = 2)
                setText(R.id.dishNameTv, name)
                // Total minutes are hour * 60 + minute before formatting.
                setText(R.id.timeTv, "${DeviceHelper.formatDuration(minute + hour * 60, context)}")
            }
            val mContainer = findViewById<ConstraintLayout>(R.id.rl_container)
            val mBottomContainer = findViewById<View>(R.id.divider)
            if (editMode) {
                // In edit mode a tap anywhere on the row toggles the checkbox, which reports
                // through the same listener.
                mContainer.setOnClickListener { checkbox.toggle() }
            }
        }
    }



}
