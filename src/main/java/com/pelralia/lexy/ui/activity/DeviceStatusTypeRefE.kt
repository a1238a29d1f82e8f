package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.DeviceStautsModel
import o.d.a.b0

/**
 * Type token for DeviceStautsModel; duplicate token for a separate binding.
 */
class DeviceStatusTypeRefE : b0<DeviceStautsModel>()
