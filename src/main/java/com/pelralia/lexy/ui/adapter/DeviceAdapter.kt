/*
 * Adapter for device items, built only through a protected constructor with no context, data or
 * layout; binding draws nothing.
 */
package com.pelralia.lexy.ui.adapter

import com.pelralia.lexy.mvp.model.bean.DeviceBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class DeviceAdapter protected constructor() : SuperAdapter<DeviceBean.DatasBean>(null, null, 0) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: DeviceBean.DatasBean?) {
    }

}
