package com.pelralia.lexy.mvp.model.bean.standradization

/** The recipe a standardized menu belongs to. */
data class StdParentMenu(
    val id: String = "",
    val menuId: String = "",
    val name: String = "",
    val appImageName: String? = null,
    val imageName: String? = null,
    val content: String? = null,
    val fastFood: Boolean = false,
    val inner: Boolean = false,
    val menuType: Int = 0,
    val updateTimestamp: Long = 0
)
