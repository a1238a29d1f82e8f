package com.pelralia.lexy.ui.fragment

import com.pelralia.lexy.mvp.model.DeviceControlModel
import o.d.a.b0

/**
 * Key token for the view model binding.
 */
class DeviceModelLookupRef : b0<DeviceControlModel>()
