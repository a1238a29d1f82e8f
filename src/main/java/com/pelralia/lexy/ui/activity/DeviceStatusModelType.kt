package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.DeviceStautsModel

import o.d.a.b0

/**
 * Empty subclass with DeviceStautsModel as the type argument. Only the type argument matters.
 */
class DeviceStatusModelType : b0<DeviceStautsModel>() {

}
