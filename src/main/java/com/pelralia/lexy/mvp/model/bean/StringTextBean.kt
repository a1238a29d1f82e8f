package com.pelralia.lexy.mvp.model.bean

/**
 * isSelect is a constructor property, so equals and hashCode compare it along with content.
 * Toggling it changes equality.
 */
data class StringTextBean(
    val content: String, var isSelect: Boolean = false
) {
    /** The selection flag under the name the chip lists use. */
    var select: Boolean
        @JvmName("getSelectFlag") get() = isSelect
        @JvmName("setSelectFlag") set(value) {
            isSelect = value
        }
}
