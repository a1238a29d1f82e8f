/*
 * Binds menu entries into rows with an image, a flavour tag, a name and a time line, plus a
 * checkbox that appears only in editMode. onBind attaches a MenuCheckedChangeListener and then
 * sets isChecked from the item. In editMode the whole row also toggles the checkbox through
 * CheckBoxToggleListener. selectAll writes one isCheck value into every entry and redraws all
 * rows, so editMode and the check flags are read afresh on each bind.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.adapter.listener.CheckBoxToggleListener
import app.adapter.listener.MenuCheckedChangeListener
import app.common.DeviceHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.MenuListInfoBean
import app.util.UiUtils.setVisible
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class MenuListAdapter(mContext: Context, mDatas: ArrayList<MenuListInfoBean.MenuBean>)
    : SuperAdapter<MenuListInfoBean.MenuBean>(mContext, mDatas, R.layout.item_menu_list_layout) {

    var checkedChangeListener: ((item: MenuListInfoBean.MenuBean?, pos: Int, check: Boolean) -> Unit)? = null

    var editMode: Boolean = false

    private val appContext = mContext

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: MenuListInfoBean.MenuBean?) {

        if(holder !=null){
            // The holder is marked non-recyclable, so the recycled pool does not hand it to
            // another item.
            holder.setIsRecyclable(false)
            val checkBox:CheckBox = holder.findViewById(R.id.cb)
            checkBox.setOnCheckedChangeListener (MenuCheckedChangeListener(this, holder, item, layoutPosition))

            checkBox.setVisible(editMode)
            checkBox.isChecked = item?.isCheck ?: false

            item?.apply {
                val dishTypeTv = holder.findViewById<TextView>(R.id.dishTypeTv)
                // A missing flavorV2 passes an empty name and colour 0.
                DeviceHelper.setDishTypeView(appContext, dishTypeTv, flavorV2?.name ?: "", flavorV2?.color ?: 0)

                val menuImageView = holder.findViewById<ImageView>(R.id.menuImageView)
                DeviceHelper.applyShadowBackground(6, appContext, menuImageView)
                DeviceHelper.loadMenuImage(appContext, menuImageView, parentMenu.appImageName ?: "", "app", 6)

                holder.setText(R.id.tvMenuName, parentMenu.name)

                // Total minutes are hour*60+minute, so 1 hour and 25 minutes gives 85 before
                // formatting.
                val durationText = DeviceHelper.formatDuration((hour)*60+minute, appContext)
                // Fast-food menus show only the duration, while all other menus append the people
                // value after a bar.
                val stepText = when(parentMenu.fastFood){
                    false ->"$durationText | $people"
                    true -> durationText
                }
                holder.setText(R.id.tv_step, stepText)
            }

            val rl_item = holder.findViewById<RelativeLayout>(R.id.rl_item)
            val view_line = holder.findViewById<View>(R.id.view_line)

            if (editMode) {
                rl_item.setOnClickListener(CheckBoxToggleListener(checkBox))
            }
        }
    }

    fun selectAll(isSelect:Boolean ){

        for ((i,v) in mData.withIndex()) {
            v.isCheck=isSelect
            mData[i] = v
        }
        notifyDataSetChanged()
    }

}
