/*
 * Another Kodein type token class that names the DeviceStautsModel type.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.DeviceStautsModel

import org.kodein.di.TypeReference

class ProvidersDeviceStatusModelType2 : TypeReference<DeviceStautsModel>() {

}
