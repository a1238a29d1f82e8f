/*
 * Immutable data classes holding a product id and its list of buttons, each with two integer codes
 * and text.
 */
package com.pelralia.lexy.mvp.model.bean

data class MoreInfoBean(
    val `data`: DataBean
) {
    data class DataBean(
        val productId: String,
        val btnList: List<BtnBean>
    )

    /**
     * Only linkUrl may be null; every other field is required.
     */
    data class BtnBean(
        val btnType: Int,
        val type: Int,
        val name: String,
        val desc: String,
        val linkUrl: String?
    )
}
