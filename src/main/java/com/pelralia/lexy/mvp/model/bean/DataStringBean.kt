/*
 * Holds one nullable string in its single data field.
 */
package com.pelralia.lexy.mvp.model.bean

data class DataStringBean (
    val data: String?
)
