/*
 * Models an identified set of value ranges in two levels: each outer entry pairs a row-parameter
 * id with a column-parameter id, and its inner entries map a row key to a min/max bound. Both
 * levels are mutable ArrayList instances.
 */
package com.pelralia.lexy.mvp.model.bean

import java.util.ArrayList

/**
 *             rangeList                                                           //总列表
 *                  radmArgId       //行参数id
 *                  depdArgId       //列参数id
 *                   rangeList                                                     //每一个值
 *                      key                                                //行参数的key
 *                      min                                                //列参数的最小值
 *                      max                                                //列参数的最大值
 *
 */
data class RangeBean(
        var id: String,
        val rangeList: ArrayList<RangeListBean>
) {
    /**
     * Both parameter ids default to zero, so only the inner rangeList must be supplied.
     */
    data class RangeListBean(
            var radmArgId: Int = 0,
            var depdArgId: Int = 0,
            var rangeList: ArrayList<RangeValueBean>
    )

    /**
     * All three fields default to zero, so RangeValueBean() gives a 0..0 range for key 0.
     */
    data class RangeValueBean(
            var key: Int = 0,
            var min: Int = 0,
            var max: Int = 0
    )
}
