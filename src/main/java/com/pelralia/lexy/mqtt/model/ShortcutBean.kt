/*
 * Models a shortcut command whose params carry a cooking type, a switch value and a cookbook step
 * made of a menu id and a step number.
 */
package com.pelralia.lexy.mqtt.model

import java.io.Serializable

data class ShortcutBean(
        val params: ParamsBean
) : BaseSetBean() {
    data class ParamsBean (
            val cookingType: Int,
            val switch: Int,
            val cookbookStep: CookStepBean
    ) : Serializable

    data class CookStepBean (
            val menuId: String,
            val step: Int
    ) : Serializable
}
