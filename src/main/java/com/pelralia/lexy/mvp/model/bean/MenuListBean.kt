/*
 * Holds a parsed list of menu entries, each with display details, cooking time and a local
 * selection flag.
 */
package com.pelralia.lexy.mvp.model.bean

data class MenuListBean(
    val datas: List<DatasBean>
) {
    data class DatasBean(
        val id: String,
        val menuId: String,
        val name: String,
        val flavor: String,
        val people: String,
        val minute: Int,
        val imageName: String,
        var updateTimestamp: Int,
        var fastFood: Boolean = false
    ) {
        /**
         * Declared in the body, so equals, hashCode and copy ignore it and a copy starts
         * unchecked.
         */
        var isCheck = false
    }
}
