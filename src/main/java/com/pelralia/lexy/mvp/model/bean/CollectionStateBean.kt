/*
 * Immutable holder for a single collected flag.
 */
package com.pelralia.lexy.mvp.model.bean

data class CollectionStateBean(
    val collected: Boolean
)
