/*
 * Nested data classes: an outer result with success, code and update flags wraps one recipe record
 * and its parent menu link.
 */
package com.pelralia.lexy.mvp.model.bean

//烹饪设置
data class CookDetailBean(
    var success: Boolean,
    var data: DatasBean,
    var code: Int,
    var update: Boolean
) {
    /**
     * Only updateTimestamp is var here, so it is the one field of this record that can be
     * reassigned after construction.
     */
    data class DatasBean(
        val id: String,//菜谱id
        val key: String,
        var updateTimestamp: Long,
        val parentMenu: ParentBean
    ) {
        data class ParentBean(
            val id: String,
            val menuId: String,
            val fastFood: Boolean //是否快菜
        )
    }
}
