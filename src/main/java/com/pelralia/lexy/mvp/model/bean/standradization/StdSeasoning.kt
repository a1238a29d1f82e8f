/*
 * Immutable triple of name, value and note; every field is non-null.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdSeasoning(val name: String, val value: String, val note: String)
