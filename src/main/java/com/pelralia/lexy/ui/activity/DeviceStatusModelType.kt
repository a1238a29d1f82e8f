/*
 * Kodein type token that keeps DeviceStautsModel's type at runtime for bindings.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.DeviceStautsModel

import org.kodein.di.TypeReference

class DeviceStatusModelType : TypeReference<DeviceStautsModel>() {

}
