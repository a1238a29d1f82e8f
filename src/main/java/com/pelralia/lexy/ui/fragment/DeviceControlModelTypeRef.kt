/*
 * Captures DeviceControlModel as a Kodein TypeReference type token.
 */
package com.pelralia.lexy.ui.fragment

import com.pelralia.lexy.mvp.model.DeviceControlModel
import org.kodein.di.TypeReference

class DeviceControlModelTypeRef : TypeReference<DeviceControlModel>()
