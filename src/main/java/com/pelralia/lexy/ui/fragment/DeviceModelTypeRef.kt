package com.pelralia.lexy.ui.fragment

import com.pelralia.lexy.mvp.model.DeviceControlModel
import o.d.a.b0

/**
 * Bound type token for the view model.
 */
class DeviceModelTypeRef : b0<DeviceControlModel>()
