/*
 * Every field is mutable with a default, so an instance can be built empty and filled in later. It
 * is Serializable together with its TimeDataBean, and each element put into dataList must be
 * serializable as well for serialization to succeed.
 */
package com.pelralia.lexy.mvp.model.bean

import java.io.Serializable

/**
 * 一个可选择属性：属性 id、标识、取值范围（dataList 为值，dataStringList 为带单位的显示文本）、
 * 当前选中位置；时间属性另有 timeData 的时分秒上下限
 */
data class ChooseInfoData(
        var id: String = "",
        var propertyName: String = "",
        var name: String = "",
        var value: Int = 0,
        var type: Int = 0,
        var unit: String? = null,
        var bounds: String = "",
        var choosePosition: Int = 0,
        var dataList: ArrayList<Any> = arrayListOf(),
        var dataStringList: ArrayList<String> = arrayListOf(),
        var timeData: TimeDataBean? = null
) : Serializable {

    /** The property's display name, used as the title of its picker. */
    val titleName: String
        get() = name

    data class TimeDataBean(
            var maxHour: Int = 0,
            var maxMinute: Int = 0,
            var maxSecond: Int = 0,
            var minHour: Int = 0,
            var minMinute: Int = 0,
            var minSecond: Int = 0
    ) : Serializable
}
