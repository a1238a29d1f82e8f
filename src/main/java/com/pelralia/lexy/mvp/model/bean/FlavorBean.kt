/*
 * Immutable value holding a flavor name with integer color and display values.
 */
package com.pelralia.lexy.mvp.model.bean

data class FlavorBean(val name: String, val color: Int, val display: Int)
