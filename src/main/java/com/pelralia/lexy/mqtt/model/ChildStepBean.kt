/*
 * Command naming a cooking type and cookbook step; childStep defaults to -1 when not given.
 */
package com.pelralia.lexy.mqtt.model

data class ChildStepBean(val cmd: String, val params: ParamsBean) {
    data class ParamsBean(val cookingType: Int, val cookbookStep: CookStepBean) {
        data class CookStepBean(val menuId: String, val menuKey: String, val step: Int, val childStep: Int = -1)
    }
}
