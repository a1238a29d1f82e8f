package com.pelralia.lexy.mvp.model.bean

/** The recipe a menu entry belongs to: its ids, name, pictures, texts and flags. */
data class ParentMenuBean(
    val id: String = "",
    val menuId: String = "",
    val name: String = "",
    val appImageName: String? = null,
    val imageName: String? = null,
    val detailImageName: String? = null,
    val content: String? = null,
    val foodValue: String? = null,
    val keyWord: String? = null,
    val eatingQuality: String? = null,
    val fastFood: Boolean = false,
    val inner: Boolean = false,
    val menuType: Int = 0,
    val status: Int = 0,
    val updateTimestamp: Long = 0
)
