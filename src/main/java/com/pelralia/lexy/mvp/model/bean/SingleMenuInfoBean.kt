/*
 * Holds a list of menu entries, each pairing a ListBean record with an id, timestamp and open
 * flag; in ListBean only isShow and isCheck can change, and both start false.
 */
package com.pelralia.lexy.mvp.model.bean

data class SingleMenuInfoBean(val data: List<DataBean>) {
    data class DataBean(val menu: ListBean, var isOpen: Boolean, val timestamp: Long, val id: String) {
        /** The swipe-menu open flag under the name the list screens use. */
        var open: Boolean
            @JvmName("getOpenFlag") get() = isOpen
            /**
             * Both accessors are renamed on the JVM because isOpen already compiles to a setter
             * named setOpen, which this setter would otherwise clash with.
             */
            @JvmName("setOpenFlag") set(value) { isOpen = value }
    }
    data class ListBean(val id: String, val menuTemplateId: Int, val inner: Boolean, val menuType: Int,
                        val order: Boolean, val recommend: Boolean, val status: Boolean, val menuId: String,
                        val keyWord: String?, val name: String, val appImageName: String, val chef: Boolean,
                        val point: String?, val hour: Int, val minute: Int, val people: String, val imageName: String,
                        val eatingQuality: String?, var isShow: Boolean = false, var isCheck: Boolean = false)
}
