/*
 * Pairs one product-level StdProperty with the list of its sub-properties, immutably.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdPropertyBean(val productProperty: StdProperty, val subProperties: List<StdProperty>)
