/*
 * Pairs an Int pic with a name; being non-data, it compares by identity.
 */
package com.pelralia.lexy.mvp.model.bean

class DeviceTypeBean(val pic: Int, val name: String)
