/*
 * Groups a product id, string id and button list, each nullable.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdMoreDetailBean(
    val productId: Int?,
    val btnList: List<StdBtnProperty>?,
    val id: String?
)
