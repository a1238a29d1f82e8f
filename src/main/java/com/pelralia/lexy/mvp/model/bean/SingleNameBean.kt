/*
 * Wraps a list of entries, each with id, name, parentId and menuId strings.
 */
package com.pelralia.lexy.mvp.model.bean

data class SingleNameBean(
    val data: List<DatasBean>
) {
    data class DatasBean(
        val id: String,
        val name: String,
        val parentId: String,
        val menuId: String
    )
}
