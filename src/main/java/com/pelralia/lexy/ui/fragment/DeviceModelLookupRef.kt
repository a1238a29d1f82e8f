/*
 * Type token for DeviceControlModel, keying its view-model binding in DialogSetupInitializer.
 */
package com.pelralia.lexy.ui.fragment

import com.pelralia.lexy.mvp.model.DeviceControlModel
import org.kodein.di.TypeReference

class DeviceModelLookupRef : TypeReference<DeviceControlModel>()
