/*
 * Cooking-state model whose single params object carries integer device fields and a nested
 * cookbook step.
 */
package com.pelralia.lexy.mqtt.model

data class CookingBean(val params: ParamsBean) : BaseSetBean() {

    data class ParamsBean(
        val switch: Int,
        val cookingTime: Int,
        val motorStatus: Int,
        val temp: Int,
        val rotation: Int,
        val cookingType: Int,
        val cookbookStep: CookBookStepBean
    )

    /**
     * Names the current recipe step by menu id, key and step number.
     */
    data class CookBookStepBean(val menuId: String, val menuKey: String, val step: Int)
}
