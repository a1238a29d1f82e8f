package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.DeviceStautsModel

import o.d.a.b0

/**
 * DeviceStautsModel type subclass used on the Providers side. The body is empty.
 */
class ProvidersDeviceStatusModelType : b0<DeviceStautsModel>() {

}
