/*
 * Immutable record of one recipe: flavor, parent recipe, servings, seasonings, ordered steps and
 * timestamps, with duration split into hour and minute fields.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

/**
 * All eighteen properties are non-null vals; note that the serving count is a String.
 */
data class StdMenuBean(
    val key:String,
    val language:Int,//语言
    val first: Boolean,
    val model:Int,//模式
    val operate:Boolean,//操作
    val flavorV2:StdFlavorV2,//口味信息
    val parentMenu: StdParentMenu,//父级菜谱信息
    val people:String,//用餐人数
    val hour:Int,//时间，小时
    val minute:Int,//时间，分钟
    val collectTimes:Int,//收集次数
    val cookTime:Int,
    val seasoning: List<StdSeasoning>,
    val steps:List<StdStep>,
    val stepsLong: Int,
    val stepDescribe: String,
    val createTime:String,
    val updateTime:String
)
