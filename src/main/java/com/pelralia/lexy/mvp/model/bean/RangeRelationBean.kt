package com.pelralia.lexy.mvp.model.bean

/**
 * Each entry links two parameter ids through a func string holding RANGE_BLOCK lines, as in the
 * sample above.
 */
data class RangeRelationBean(
        val data: List<DataBean>
) {
    /**
     * radmArgId : 135
     * depdArgId : 137
     * func : RANGE(REDGY, DEPDGY) {
     RANGE_BLOCK(AND, GT, EQ, 0x80, 0),
     RANGE_BLOCK(AND, LT, EQ, 0x80, 120),

     }
     */

    data class DataBean(
            val radmArgId: Int,
            val depdArgId: Int,
            val func: String
    )
}
