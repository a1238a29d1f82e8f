/*
 * Nested data classes hold a success flag and a list of records; each record holds one menu, which
 * holds its parent menu.
 */
package com.pelralia.lexy.mvp.model.bean

data class RecordBean(val success: Boolean, val datas: List<DatasBean>) {
    /**
     * Only isOpen has a default, false, so a record can be built without it and then changed in
     * place.
     */
    data class DatasBean(
        val id: String,
        val menu: MenuBean,
        val timestamp: Long,
        val createTimestamp: Long,
        var isOpen: Boolean = false
    ) {
        data class MenuBean(
            var id: String,
            var menuId: String,
            var people: String,
            var minute: Int,
            val hour: Int,
            val parentMenu: ParentBean,
            val flavorV2: FlavorBean,
            val updateTimestamp: Long,
            val timestamp: Long
        ) {
            /**
             * appImageName is the only nullable field in this tree.
             */
            data class ParentBean(
                var id: String,
                var menuId: String,
                var name: String,
                var appImageName: String?,
                val fastFood: Boolean,
                val status: Boolean
            )
        }
    }
}
