/*
 * Lists device names as plain text rows.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import app.util.UiUtils
import com.pelralia.lexy.R
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class BluAdapter(context: Context, list: MutableList<String>) :
    SuperAdapter<String>(context, list, R.layout.item_blu_layout) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: String?) {
        if (holder != null && item != null) {
            // The line view is hidden for position 0 only and shown for every later row, so the
            // first row has no divider.
            UiUtils.setVisible(holder.getView(R.id.line), layoutPosition != 0)
            holder.setText(R.id.bluNameTv, item)
        }
    }

    /** The device names shown; setting it replaces the adapter's list. */
    var names: MutableList<String>
        get() = data
        set(value) { data = value }
}
