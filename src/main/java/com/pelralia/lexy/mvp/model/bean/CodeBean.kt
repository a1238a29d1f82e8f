package com.pelralia.lexy.mvp.model.bean

/**
 * 通用接口返回：是否成功、错误码、消息；收藏查询时 collected 为是否已收藏
 */
data class CodeBean(
        val success: Boolean,
        val code: Int,
        val msg: String?,
        val collected: Boolean
)
