/*
 * Describes one list type by numeric type, name, detail text and an Int picture value.
 */
package com.pelralia.lexy.mvp.model.bean

data class ListTypeBean(
    val type: Int,
    val typeName: String,
    val typeDetail: String,
    val typePic: Int
)
