/*
 * Lists InfoDataBean entries one per row, showing each title in the tv_history view.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.view.View
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.InfoBean
import app.util.UiUtils.setVisible
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class InfoListAdapter(context: Context, data: ArrayList<InfoBean.InfoDataBean>) : SuperAdapter<InfoBean.InfoDataBean>(context, data, R.layout.item_info_list) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, item: InfoBean.InfoDataBean?) {
        if (holder != null) {
            // The divider is hidden only on the first row, so it separates each later row from the
            // row above it.
            holder.findViewById<View>(R.id.view_line)?.setVisible(position != 0)
            if (item != null) {
                holder.setText(R.id.tv_history, item.title)
            }
        }
    }
}
