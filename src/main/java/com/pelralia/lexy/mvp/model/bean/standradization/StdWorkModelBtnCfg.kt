/*
 * Immutable record of a named property's default value, kept as a String, plus a hide flag.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdWorkModelBtnCfg(
    val name: String,
    val propertyId: Int,
    val defaultValue: String,
    val hide: Boolean
)
