/*
 * A name paired with a mutable check flag that can be toggled in place.
 */
package com.pelralia.lexy.mvp.model.bean

data class DeviceTypeNameBean(var check: Boolean, val name: String)
