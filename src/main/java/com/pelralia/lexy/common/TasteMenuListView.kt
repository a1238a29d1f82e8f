/*
 * A popup that lists strings in a RecyclerView. setListData builds the adapter and routes item
 * clicks to the listener set by setMenuListClickListener, passing the clicked position and then
 * closing the popup. showPopupWindow toggles it open below an anchor or closed.
 */
package com.pelralia.lexy.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.lexy.R
import com.pelralia.lexy.ui.adapter.TasteMenuAdapter

import app.util.UiUtils

import org.byteam.superadapter.OnItemClickListener

/**
 * 风味详情下拉列表
 */
class TasteMenuListView(val context : Context) : PopupWindow(context) {

    private lateinit var mRecyclerView : RecyclerView//风味列表
    private var clickListener : ((index : Int) -> Unit)? = null


    init {
        initView(context)
    }
    private fun initView(context: Context) {
       // With a non-null root, inflate attaches the layout to that new LinearLayout and returns
       // the LinearLayout, which becomes the content view.
       val view = LayoutInflater.from(context).inflate(R.layout.taste_menu_layout, LinearLayout(context))
        this.mRecyclerView = view.findViewById(R.id.controlRv)
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.contentView = view
        // A focusable popup takes key input such as Back, and the transparent drawable gives it a
        // background with no visible fill.
        this.isFocusable = true
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * 设置列表数据
     */
    fun setListData(data : MutableList<String>) {
        this.mRecyclerView?.layoutManager = LinearLayoutManager(context)
        val adapter = TasteMenuAdapter(context, data)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, viewType: Int, position: Int) {
                // If no listener is set, a click only closes the popup.
                this@TasteMenuListView.clickListener?.invoke(position)
                this@TasteMenuListView.dismiss()
            }
        })
        this.mRecyclerView?.adapter = adapter
    }

    /**
     * item点击监听
     */
    fun setMenuListClickListener(listener : (index : Int) -> Unit) {
        this.clickListener = listener
    }

    fun showPopupWindow(parent : View) {
        if (!this.isShowing) {
            // The popup is shifted 8 dp right and 190 dp up from its usual place below the anchor;
            // a second call while it is showing closes it instead.
            this.showAsDropDown(parent, UiUtils.dp2px(context, 8),-1 * UiUtils.dp2px(context,190))
        } else {
            this.dismiss()
        }
    }

}
