/*
 * Pairs a list of category ids with menu entries, each linked to a parent menu and an optional
 * flavor.
 */
package com.pelralia.lexy.mvp.model.bean

data class MenuListInfoBean(
    val categoryIds: List<String>,
    val menus: List<MenuBean>
) {
    data class MenuBean(
        val id: String,
        val flavorV2: FlavorBean?,
        val key: String,
        val people: String,
        val hour: Int,
        val minute: Int,
        val parentMenu: ParentMenuBean,
        val updateTimestamp: Long
    ) {
        /**
         * Body properties like these two stay out of equals, hashCode and copy, so UI state never
         * changes equality.
         */
        var isCheck = false
        var isShow = false
    }
}
