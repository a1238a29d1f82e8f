/*
 * Holds a nullable list of strings in its single data field.
 */
package com.pelralia.lexy.mvp.model.bean

data class DataListBean(
    val data: List<String>?
)
