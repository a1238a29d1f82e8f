package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.DeviceStautsModel
import o.d.a.b0

/**
 * Type token for DeviceStautsModel, keeping the generic type for binding lookups.
 */
class DeviceStatusTypeRef : b0<DeviceStautsModel>()
