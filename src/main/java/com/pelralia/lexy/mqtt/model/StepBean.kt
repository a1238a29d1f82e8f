/*
 * Holds a command whose params give a cooking type and one cookbook step, identified by menu id,
 * menu key and step number.
 */
package com.pelralia.lexy.mqtt.model

data class StepBean (
	val cmd : String,
	val params : ParamsBean
){
    data class ParamsBean(
        val cookingType: Int,
        val cookbookStep: CookStepBean,
    ) {
        data class CookStepBean(
            val menuId: String,
            val menuKey: String,
            val step: Int
        )
    }
}
