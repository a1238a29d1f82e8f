package com.pelralia.lexy.mvp.view

import com.pelralia.lexy.mvp.model.bean.DeviceListBean

/**
 * View of the older add-device list screen: the device types to pick from, and add errors by code.
 */
interface AddDeviceListView {
    fun showDeviceTypes(list: ArrayList<DeviceListBean.DeviceType>)

    fun showAddError(msg: String, code: Int)

    fun showLoading()

    fun hideLoading()
}
