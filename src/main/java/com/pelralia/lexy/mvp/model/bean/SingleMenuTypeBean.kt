/*
 * Holds a parsed list of menu types; each entry carries its own id, name, image file and order
 * number, plus a nested category record.
 */
package com.pelralia.lexy.mvp.model.bean

data class SingleMenuTypeBean(val data: List<DataBean>) {
    data class DataBean(
            val id: String,
            val name: String,
            val imageFilename: String,
            val category: CategoryBean,
            val orderNumber: Int
    )
    data class CategoryBean(
            val id: String,
            val name: String,
            val activeIconFilename: String,
            val unactiveIconFilename: String,
            val innerType: Int,
            val inner: Int
    )
}
