/*
 * Binds recipe rows for one device and keeps an edit flag that decides whether each row shows its
 * check box and whether a tap on the row toggles it. switchMode flips the flag and redraws every
 * row. The check state lives on each ListBean's isCheck, and changes are reported through
 * onCheckListener by the listener objects attached in onBind.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.view.View
import app.adapter.listener.CheckBoxClickListener
import app.adapter.listener.SingleMenuCheckListener
import app.common.DeviceHelper
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.SingleMenuBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Recipe list of a single device. In edit mode each row shows a check box (recipes to download to
 * the device) and a tap on the row toggles it.
 */
class SingleMenuListAdapter(private val mContext: Context, list: ArrayList<SingleMenuBean.ListBean>)
    : SuperAdapter<SingleMenuBean.ListBean>(mContext, list, R.layout.item_menu_list_layout) {

    var mData: MutableList<SingleMenuBean.ListBean>?
        get() = data
        set(value) {
            data = value
        }

    var isEdit: Boolean = false

    /** Called with the row's bean, position and new check state. */
    var onCheckListener: ((SingleMenuBean.ListBean, Int, Boolean) -> Unit)? = null

    /**
     * Same slot as onCheckListener under a second name; setting either one replaces the other.
     */
    var onCheckChanged: ((SingleMenuBean.ListBean, Int, Boolean) -> Unit)?
        get() = onCheckListener
        set(value) {
            onCheckListener = value
        }

    /** Switches edit mode (check boxes) on or off and redraws the rows. */
    fun switchMode(edit: Boolean) {
        isEdit = edit
        notifyDataSetChanged()
    }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: SingleMenuBean.ListBean?) {
        if (holder == null || item == null) return
        val checkBox = holder.findViewById<CheckBox>(R.id.cb)
        // The old listener is removed first, so restoring isCheck on a recycled row does not fire
        // the previous item's listener with this item's state.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = item.isCheck
        checkBox.setOnCheckedChangeListener(SingleMenuCheckListener(this, holder, item, layoutPosition))
        UiUtils.setVisible(checkBox, isEdit)

        val menuImageView = holder.findViewById<ImageView>(R.id.menuImageView)
        DeviceHelper.loadMenuImage(mContext, menuImageView, item.appImageName, "app", 6)
        holder.setText(R.id.tvMenuName, item.name)
        // A null keyword clears the text, so a recycled row never shows the previous recipe's
        // keyword.
        holder.setText(R.id.tv_step, item.keyWord ?: "")
        UiUtils.setVisible(holder.findViewById<View>(R.id.dishTypeTv), false)

        val rlItem = holder.findViewById<RelativeLayout>(R.id.rl_item)
        rlItem.setOnClickListener(if (isEdit) CheckBoxClickListener(holder, checkBox, this, holder, item, layoutPosition) else null)
        // setOnClickListener with a listener turns clickable on, but passing null does not turn it
        // off, so outside edit mode it is reset here.
        rlItem.isClickable = isEdit
    }
}
