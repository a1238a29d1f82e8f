/*
 * Type token for DeviceControlModel, given as that binding's created type.
 */
package com.pelralia.lexy.ui.fragment

import com.pelralia.lexy.mvp.model.DeviceControlModel
import org.kodein.di.TypeReference

class DeviceModelTypeRef : TypeReference<DeviceControlModel>()
