/*
 * Wraps a sub-property list so Gson can parse the subProperties column.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdPropertyList(val list:List<StdProperty>)
