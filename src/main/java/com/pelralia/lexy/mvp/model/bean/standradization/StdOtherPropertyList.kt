/*
 * Pairs one integer menuModelId with its list of StdOtherSubProperty entries.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdOtherPropertyList(var menuModelId: Int,
                                var subPropertyList: List<StdOtherSubProperty>)
