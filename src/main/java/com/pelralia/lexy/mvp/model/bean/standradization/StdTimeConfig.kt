/*
 * Immutable record whose bounds string may be null, unlike its other five fields.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdTimeConfig(
    val propertyId: Int,
    val name: String,
    val bounds: String?,
    val defaultValue: Int,
    val customer: Boolean,
    val timingMethod: Int
)
