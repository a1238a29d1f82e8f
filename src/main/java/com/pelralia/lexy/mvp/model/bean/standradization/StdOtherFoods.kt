/*
 * Mutable record of one food item; every field is a non-null string.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdOtherFoods(
    var foodsName: String,
    var usage: String,
    var meterage: String, // 量
    var foodsUnit: String,
    var usageMethod: String
)
