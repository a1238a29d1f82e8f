package com.pelralia.lexy.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 菜单实体类
 */
data class Menu(
    @SerializedName("menuId")
    val menuId: String,

    @SerializedName("menuName")
    val menuName: String,

    @SerializedName("id")
    val id: String




)
