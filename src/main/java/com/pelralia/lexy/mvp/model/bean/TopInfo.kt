/*
 * Groups hour, minute, people, a read-only name and a mutable list of TestBean seasonings.
 */
package com.pelralia.lexy.mvp.model.bean

class TopInfo(
    var minute: Int,
    var hour: Int,
    var people: String,
    var seasonings: MutableList<TestBean.Data.Seasoning>,
    val name: String
)
