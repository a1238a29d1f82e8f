/*
 * Holds one menu record as a mutable data class, with nested lists of foods, steps, properties and
 * categories plus a selection flag.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

/**
 * equals, hashCode and copy cover every property, isCheck included; copy is shallow, so copies
 * share the same lists.
 */
data class StdOtherMenu(
    var id: String,
    var productId: Int,
    var menuTemplateId: Int,
    var inner: Boolean,
    var recommend: Boolean,
    var menuId: String,
    var name: String,
    var order: Boolean,
    var timeSet: Boolean,
    var keepWarm: Boolean,
    var status: Boolean,
    var imageName: String,
    var category: MutableList<Int>,
    var people: String,
    var hour: Int,
    var minute: Int,
    var keyWord: String,
    var eatingQuality: String,
    var foods: MutableList<StdOtherFoods>,
    var steps: MutableList<StdOtherSteps>,
    var propertyList: MutableList<StdOtherPropertyList>,
    var collectTimes: Int,
    var cookTimes: Int,
    var createTime: String,
    var timestamp: Long,
    var updateTime: String,
    var updateTimestamp: Long,
    var isCheck: Boolean = false
)
