/*
 * Pairs depDef's list of min/max ranges with radmDef's list of integer keys.
 */
package com.pelralia.lexy.mvp.model.bean

data class RangeRelationValueBean(
        val depDef: DepBean,
        val radmDef: RedBean
) {

    data class DepBean(val range: List<RangeBean>)
    /**
     * This nested RangeBean shadows the package-level RangeBean within this class.
     */
    data class RangeBean(
            val min: Int,
            val max: Int
    )

    data class RedBean(val range: List<RedValueBean>)
    data class RedValueBean(
            val key: Int
    )
}
