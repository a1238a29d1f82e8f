package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.DeviceStautsModel

import o.d.a.b0

/**
 * Second DeviceStautsModel type subclass on the Providers side. The body is empty.
 */
class ProvidersDeviceStatusModelType2 : b0<DeviceStautsModel>() {

}
