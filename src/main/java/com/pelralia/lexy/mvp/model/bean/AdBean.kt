/*
 * Immutable holder of a success flag, a numeric code and a non-null nested DataBean.
 */
package com.pelralia.lexy.mvp.model.bean

data class AdBean(val success: Boolean, val code: Int, val data: DataBean) {

    data class DataBean(val imageName: String?, val second: Int, val clickType: Int,
                        val url: String?, val status: Boolean)
}
