/*
 * The fried steak set command. switch is the only var in its params, so a caller can change it on
 * an existing bean before sending it again; BoilWaterPresenter parses cookingType 19 replies into
 * it.
 */
package com.pelralia.lexy.mvp.model.bean

import com.pelralia.lexy.mqtt.model.BaseSetBean
import java.io.Serializable

/**
 * 煎牛排（cookingType 19）：熟度时长与厚度
 */
data class FriedSteakBean(val params: ParamsBean) : BaseSetBean() {
    data class ParamsBean(
        var switch: Int,
        val cookingType: Int,
        val steakDuration: Int,
        val steakThick: Int,
        val cookingTime: Int
    ) : Serializable
}
