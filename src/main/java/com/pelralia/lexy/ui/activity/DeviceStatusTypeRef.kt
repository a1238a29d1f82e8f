/*
 * Kodein type token that keeps the DeviceStautsModel type at runtime.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.DeviceStautsModel
import org.kodein.di.TypeReference

class DeviceStatusTypeRef : TypeReference<DeviceStautsModel>()
