/*
 * Generic response envelope; data carries a payload whose type is T.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdResponseBean<T>(val success: Boolean, val code: Int?, val msg: String?, val data: T)
