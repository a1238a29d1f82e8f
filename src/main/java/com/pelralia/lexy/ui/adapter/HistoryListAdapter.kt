/*
 * Shows each search-history string in its own row, and a null entry shows as an empty string.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.view.View
import com.pelralia.lexy.R
import app.util.UiUtils.setVisible
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * 历史搜索适配器
 */
class HistoryListAdapter(mContext: Context, mData: List<String>, layoutId: Int) : SuperAdapter<String>(mContext, mData, layoutId) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, item: String?) {
        holder?.setText(R.id.tv_history, item ?: "")
        // The divider is hidden only on the last row, so with three entries only position 2 has
        // none.
        holder?.findViewById<View>(R.id.view_line)?.setVisible(position != mData.size - 1)
    }

}
