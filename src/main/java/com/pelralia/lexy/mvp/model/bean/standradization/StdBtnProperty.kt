/*
 * Holds one button's settings as a plain data class.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

/**
 * Only name and the five defaulted fields can change after construction; the first nine fields are
 * nullable and have no default.
 */
data class StdBtnProperty(
    val btnType: Int?,
    val type: Int?,
    var name: String?,
    val desc: String?,
    val propertyId: Int?,
    val secondImageId: String?,
    val linkUrl: String?,
    val inner: Boolean?,
    val pageType: Int?,
    var mark: Int = 0,
    var trueValue: String = "",
    var falseValue: String = "",
    var booleanIdentify: String = "",
    var booleanState: Boolean = false
)
