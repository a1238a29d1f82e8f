package com.pelralia.lexy.ui.fragment

import com.pelralia.lexy.mvp.model.DeviceControlModel
import o.d.a.b0

/**
 * Type token for DeviceControlModel.
 */
class DeviceControlModelTypeRef : b0<DeviceControlModel>()
