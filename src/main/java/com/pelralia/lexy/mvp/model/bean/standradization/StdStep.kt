/*
 * Holds one step's fixed values as an immutable data class, so equality, hashCode and copy cover
 * every one of its fifteen properties.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdStep(
    val step: Int,
    val clickType: Int,
    val describe: String,
    val beforeDescribe: String,
    val runningDescribe: String,
    val stopDescribe: String,
    val stepAudio: String,
    val stepImage: String,
    val motorStatus: Int,
    val rotation: Int,
    val temp: Int,
    val weight: Boolean,
    val cookingMinute: Int,
    val cookingSecond: Int,
    val nextOperate: Int
)
