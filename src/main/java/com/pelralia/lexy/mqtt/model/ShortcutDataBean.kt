/*
 * Models the same shortcut payload as ShortcutBean, with an added cookingTime in its params.
 */
package com.pelralia.lexy.mqtt.model

import java.io.Serializable

data class ShortcutDataBean(
        val params: ParamsBean
) : BaseSetBean() {
    data class ParamsBean (
            val cookingType: Int,
            val switch: Int,
            val cookbookStep: CookStepBean,
            val cookingTime: Int
    ) : Serializable

    data class CookStepBean (
            val menuId: String,
            val step: Int
    ) : Serializable
}
