/*
 * Plain data holders nested four levels deep: a success flag and a list of entries, each holding a
 * menu with its parent menu and an optional flavor.
 */
package com.pelralia.lexy.mvp.model.bean

data class CollectionBean(
    val success: Boolean,
    val datas: List<DatasBean>
) {
    /**
     * isOpen is the only var here, so it can change after construction; it defaults to false.
     */
    data class DatasBean(
        val menu: MenuBean,
        var isOpen: Boolean = false
    ) {
        data class MenuBean(
            val id: String,
            val key: String,
            val imageName: String,
            val flavorV2: FlavorBean?,
            val people: String,
            val minute: Int,
            val hour: Int,
            val parentMenu: ParentBen
        ) {
            data class ParentBen(
                val id: String,
                val menuId: String,
                val name: String,
                val appImageName: String?,
                val fastFood: Boolean,
                val status: Boolean
            )
        }
    }
}
