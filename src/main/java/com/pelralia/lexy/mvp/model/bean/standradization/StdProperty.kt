/*
 * Holds one property as an immutable value; subProperties nests further StdProperty values, so
 * properties form a tree, and ToStdProperty fills id from the stored propertyId.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdProperty(
    val subProperties: List<StdProperty>?,
    val productId: Int,
    val editable: Boolean,
    val propertyType: Int,
    val propertyName: String,
    val cmdId: Int,
    val byteLen: Int,
    val identify: String,
    val type: Int,
    val bounds: String?,
    val multiple: Float?,
    val unit: String?,
    val rw: Int?,
    val description: String?,
    val step: String?,
    val dataProcess: Int?,
    val charcodec: String?,
    val cmdIdString: String?,
    val id: Int
)
