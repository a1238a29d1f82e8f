/*
 * Nested data holders: an id and a list of flow entries, each an image filename with an optional
 * description.
 */
package com.pelralia.lexy.mvp.model.bean

data class ConnectInfoBean(
    val data: DataBean
) {
    data class DataBean(
        val id: String,
        val flowList: List<FlowListBean>
    ) {
        data class FlowListBean(
            val description: String?,
            val imageFilename: String
        )
    }
}
