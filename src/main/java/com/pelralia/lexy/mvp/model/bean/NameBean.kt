/*
 * Immutable data classes wrapping a list of entries, each carrying an id, a name and a parentId
 * string.
 */
package com.pelralia.lexy.mvp.model.bean

data class NameBean(
    val datas: List<DatasBean>
) {
    data class DatasBean(
        val id: String,
        val name: String,
        val parentId: String
    )
}
