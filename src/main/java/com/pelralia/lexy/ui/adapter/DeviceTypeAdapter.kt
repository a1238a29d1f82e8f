/*
 * Shows device type tags in a SuperAdapter list, marking the rows whose check flag is set.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.AddDeviceBean.DataBean
import app.util.UiUtils
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class DeviceTypeAdapter(context: Context, data: MutableList<DataBean>) :
    SuperAdapter<DataBean>(context, data, R.layout.item_device_type) {
    override fun onBind(vh: SuperViewHolder?, viewType: Int, layoutPosition: Int, datas: DataBean?) {
        // Rows with a null holder or data are left unbound.
        if (vh != null && datas != null) {
            var textView = vh.findViewById<TextView>(R.id.typeNameTv)
            var tvSelect = vh.findViewById<View>(R.id.tvSelect)
            var relaMainDeviceType = vh.findViewById<RelativeLayout>(R.id.contentLl)
            // One check flag drives three things: the select marker's visibility and the selected
            // state of the row container and the name text, so selector-based backgrounds and
            // colours follow it.
            UiUtils.setVisible(tvSelect, datas!!.check)
            relaMainDeviceType.isSelected = datas!!.check
            textView.isSelected = datas!!.check
            vh.setText(R.id.typeNameTv, datas!!.tagName)

        }
    }

    /** The rows shown; setting it replaces the adapter's list. */
    var dataList: ArrayList<DataBean>
        get() = data as ArrayList<DataBean>
        set(value) { data = value }
}
