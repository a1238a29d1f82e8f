/*
 * Generic result wrapper: success flag, code defaulting to -1, typed payload datas.
 */
package com.pelralia.lexy.mvp.model.bean

data class ApiResult<T>(
    /**
     * 是否成功
     */
    var success: Boolean,

    /**
     * 错误码
     */
    var code: Int = -1,

    var datas: T
)
