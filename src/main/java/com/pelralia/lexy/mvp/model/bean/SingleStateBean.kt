/*
 * Wraps a single Boolean result under the data field.
 */
package com.pelralia.lexy.mvp.model.bean

data class SingleStateBean(
    val data: Boolean
)
