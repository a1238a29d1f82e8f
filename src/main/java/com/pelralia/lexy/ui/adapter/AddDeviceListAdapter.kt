package com.pelralia.lexy.ui.adapter

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.DeviceListBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Only reachable through the protected constructor, with no context, data or layout.
 */
class AddDeviceListAdapter protected constructor() : SuperAdapter<DeviceListBean.DeviceType>(null, null, 0) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: DeviceListBean.DeviceType?) {
        if (holder != null) {
            // A null item binds an empty name, so a recycled row never keeps an old one.
            holder.setText(R.id.deviceTypeTv, item?.name ?: "")
        }
    }

}
