/*
 * Every nested class is Serializable too, because serializing a CookBean writes the whole object
 * graph and a non-serializable field makes it fail.
 */
package com.pelralia.lexy.mqtt.model

import java.io.Serializable

/**
 * 设备上报的烹饪中状态（含当前菜谱步骤）；作为 Intent extra 传递，所以可序列化
 */
data class CookBean(val params: ParamsBean) : Serializable {

    /**
     * The readings of one report; cookbookStep names the recipe and the step in progress.
     */
    data class ParamsBean(
        val switch: Int,
        val cookingTime: Int,
        val motorStatus: Int,
        val rotation: Int,
        val temp: Int,
        val actualTemp: Int,
        val cookingType: Int,
        val potState: Int,
        val cookbookStep: CookbookStepBean
    ) : Serializable

    /**
     * childStep is -1 when the step has no child step.
     */
    data class CookbookStepBean(val menuId: String, val menuKey: String, val step: Int, val childStep: Int = -1) : Serializable
}
