/*
 * The fried egg set command: the params carry switch, cooking type, egg duration and cooking time,
 * and BoilWaterPresenter parses cookingType 20 replies into this bean.
 */
package com.pelralia.lexy.mvp.model.bean

import com.pelralia.lexy.mqtt.model.BaseSetBean
import java.io.Serializable

/**
 * 煎蛋（cookingType 20）：熟度时长
 */
data class FriedEggBean(val params: ParamsBean) : BaseSetBean() {
    data class ParamsBean(
        val switch: Int,
        val cookingType: Int,
        val eggDuration: Int,
        val cookingTime: Int
    ) : Serializable
}
