/*
 * A second Kodein type token for the DeviceStautsModel type.
 */
package com.pelralia.lexy.ui.activity

import com.pelralia.lexy.mvp.model.DeviceStautsModel
import org.kodein.di.TypeReference

class DeviceStatusTypeRefE : TypeReference<DeviceStautsModel>()
