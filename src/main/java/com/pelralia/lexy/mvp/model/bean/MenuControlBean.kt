package com.pelralia.lexy.mvp.model.bean

/**
 * menu控制
 */
data class MenuControlBean (
    val menuName: String,
    val menuId: String
    )
