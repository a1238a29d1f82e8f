/*
 * Immutable record of a tag's id, menu tag id, name and code.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdTagBean(
    val id: Int,
    val menuTagId: Int,
    val name: String,
    val code: String
)
