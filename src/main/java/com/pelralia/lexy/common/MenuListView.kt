/*
 * Shows a fixed four-item popup menu and reports the tapped item as one of the int codes in the
 * companion object. A tap calls the listener registered with setMenuListClickListener and then
 * dismisses the popup. showPopupWindow opens the popup under an anchor, or closes it if it is
 * already open.
 */
package com.pelralia.lexy.common

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.pelralia.lexy.R

class MenuListView(context: Context) : PopupWindow(context), View.OnClickListener {

    private var clickListener: ((Int) -> Unit)? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.menu_layout, LinearLayout(context))
        view.findViewById<TextView>(R.id.prepareTv).setOnClickListener(this)
        view.findViewById<TextView>(R.id.detailTv).setOnClickListener(this)
        view.findViewById<TextView>(R.id.keyTv).setOnClickListener(this)
        view.findViewById<TextView>(R.id.valueTv).setOnClickListener(this)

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
        // Maps each row id to its code; a click from any other view only dismisses.
        when (v?.id) {
            R.id.prepareTv -> clickListener?.invoke(prepare_type)
            R.id.detailTv -> clickListener?.invoke(detail_type)
            R.id.keyTv -> clickListener?.invoke(key_type)
            R.id.valueTv -> clickListener?.invoke(value_type)
        }
        dismiss()
    }

    fun setMenuListClickListener(listener: (Int) -> Unit) {
        clickListener = listener
    }

    //获取view及设置popUpWindow位置
    fun showPopupWindow(parent: View) {
        if (!isShowing) {
            // Opens 30px left of and 30px below the anchor's bottom-left corner.
            showAsDropDown(parent, -30, 30)
        } else {
            dismiss()
        }
    }

    /**
     * Codes 1 to 4 are passed to the listener, one for each menu row.
     */
    companion object {
        const val prepare_type = 1
        const val detail_type = 2
        const val key_type = 3
        const val value_type = 4
    }
}
