/*
 * Holds a success flag, optional data text and a code that defaults to -1.
 */
package com.pelralia.lexy.mvp.model.bean

data class IdCodeBean(val success: Boolean, var code: Int = -1, var data: String?)
