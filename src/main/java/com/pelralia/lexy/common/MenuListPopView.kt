/*
 * Shows a popup menu of up to three entries from the constructor's list and reports the menuId of
 * the tapped entry. The layout's three fixed text views are filled from the first list items and
 * unused ones are hidden. A tap dismisses the popup, then passes the matching item's menuId to the
 * listener set through setMenuListClickListener. showPopupWindow opens the popup below an anchor
 * view, or closes it if it is already open.
 */
package com.pelralia.lexy.common

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.MenuControlBean
import app.util.UiUtils

class MenuListPopView(context: Context, val list: List<MenuControlBean>)
    : PopupWindow(context), View.OnClickListener {

    private var clickListener: ((String) -> Unit)? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // With a non-null root the inflater attaches the layout to that new LinearLayout and
        // returns it, so the lookups below search inside the wrapper.
        val view = LayoutInflater.from(context).inflate(R.layout.menu_list_layout, LinearLayout(context))
        view.findViewById<TextView>(R.id.itemTv1).setOnClickListener(this)
        view.findViewById<TextView>(R.id.itemTv2).setOnClickListener(this)
        view.findViewById<TextView>(R.id.itemTv3).setOnClickListener(this)

        // Size 1 shows only the first row and size 2 the first two; any other size fills all three
        // rows from the first three items and ignores the rest.
        when (list.size) {
            1 -> {
                UiUtils.setVisible(view.findViewById<TextView>(R.id.itemTv2), false)
                UiUtils.setVisible(view.findViewById<TextView>(R.id.itemTv3), false)
                view.findViewById<TextView>(R.id.itemTv1).text = list[0].menuName
            }
            2 -> {
                UiUtils.setVisible(view.findViewById<TextView>(R.id.itemTv3), false)
                view.findViewById<TextView>(R.id.itemTv1).text = list[0].menuName
                view.findViewById<TextView>(R.id.itemTv2).text = list[1].menuName
            }
            else -> {
                view.findViewById<TextView>(R.id.itemTv1).text = list[0].menuName
                view.findViewById<TextView>(R.id.itemTv2).text = list[1].menuName
                view.findViewById<TextView>(R.id.itemTv3).text = list[2].menuName
            }
        }

        width = LinearLayout.LayoutParams.WRAP_CONTENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        //设置PopupWindow的内容View
        contentView = view
        //设置PopupWindow获取焦点
        isFocusable = true
        //点击外部关闭
        setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    override fun onClick(v: View?) {
        dismiss()
        // Each row reads the item at its own index, so the third row reports list[2].menuId.
        when (v?.id) {
            R.id.itemTv1 -> {
                clickListener?.invoke(list[0].menuId)
            }
            R.id.itemTv2 -> {
                clickListener?.invoke(list[1].menuId)
            }
            R.id.itemTv3 -> {
                clickListener?.invoke(list[2].menuId)
            }
        }
    }

    fun setMenuListClickListener(listener: (String) -> Unit) {
        clickListener = listener
    }

    //获取view及设置popUpWindow位置
    fun showPopupWindow(parent: View) {
        if (!isShowing) {
            // Opens 100px right of and 30px below the anchor's bottom-left corner.
            showAsDropDown(parent, 100, 30, Gravity.LEFT)
        } else {
            dismiss()
        }
    }
}
