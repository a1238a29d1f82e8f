/*
 * Holds the params of a BaseSetBean subclass: switch, motor status, temperature, rotation and
 * cooking type, plus a nested cookbook step.
 */
package com.pelralia.lexy.mqtt.model

data class FryCookingBean(
    val params: ParamsBean
):BaseSetBean(){

    data class ParamsBean(
        val switch: Int,
        val motorStatus: Int,
        val temp: Int,
        val rotation: Int,
        val cookingType: Int,
        val cookbookStep: CookBookStepBean
    )

    /**
     * Names the current step by menu id, menu key and step number.
     */
    data class CookBookStepBean(
        val menuId: String,
        val menuKey: String,
        val step: Int
    )
}
