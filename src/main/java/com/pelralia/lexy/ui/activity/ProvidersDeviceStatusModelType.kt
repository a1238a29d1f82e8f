/*
 * Kodein type token class that names the DeviceStautsModel type for bindings.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.DeviceStautsModel

import org.kodein.di.TypeReference

class ProvidersDeviceStatusModelType : TypeReference<DeviceStautsModel>() {

}
