/*
 * Immutable data classes hold one pressure-menu item under a single data field. DataBean carries
 * the item's fields and its buttons as a list of BtnBean.
 */
package com.pelralia.lexy.mvp.model.bean

data class PressureMenuInfoBean(
    val data: DataBean
) {
    data class DataBean(
        val inner: Boolean,
        val name: String,
        val image: String,
        val propertyName: String,
        val propertyDescription: String,
        val functionSelect: Int,
        val precautions: String,
        val btnList: List<BtnBean>
    )

    /**
     * Each button carries an image, a name and a string value.
     */
    data class BtnBean(
        val image: String,
        val name: String,
        val value: String
    )
}
