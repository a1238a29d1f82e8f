/*
 * Carries a repCode, optional success and error flags, and a RepModel payload.
 */
package com.pelralia.lexy.mvp.model.bean

data class SysDataModel(val repCode: String?, var success: Boolean? = null, var error: Boolean? = null,val repData: RepModel?)
