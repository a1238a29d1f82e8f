/*
 * Wraps a list of course entries, each carrying HTML, a URL and an integer type.
 */
package com.pelralia.lexy.mvp.model.bean.single

data class CourseBean(
    val data: List<DataBean>
) {
    data class DataBean(
        val id: String,
        val title: String,
        val html: String,
        val url: String,
        val type: Int
    )
}
