/*
 * Immutable holder for one product's details, nested under a data field, with only the equality
 * and copy behaviour that data classes give.
 */
package com.pelralia.lexy.mvp.model.bean

data class ProductDetailBean(
    val data: DataBean
) {
    data class DataBean(
        val productModel: String,
        val productTypeId: String,
        val enterpriseKey: String,
        val productAlias: String,
        val dtuType: String,
        val networkWay: Int,
        val version: Int
    )
}
