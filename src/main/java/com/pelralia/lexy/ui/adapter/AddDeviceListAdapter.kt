package com.pelralia.lexy.ui.adapter

import android.content.Context
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.DeviceListBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Built with a context, the device types and the item layout; the protected constructor passes none of them.
 */
class AddDeviceListAdapter(context: Context?, items: List<DeviceListBean.DeviceType>?, layoutResId: Int) : SuperAdapter<DeviceListBean.DeviceType>(context, items, layoutResId) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: DeviceListBean.DeviceType?) {
        if (holder != null) {
            // A null item binds an empty name, so a recycled row never keeps an old one.
            holder.setText(R.id.deviceTypeTv, item?.name ?: "")
        }
    }

    protected constructor() : this(null, null, 0)
}
