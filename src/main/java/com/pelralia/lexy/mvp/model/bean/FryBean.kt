/*
 * The fry set command: params with switch, cooking type, motorStatus and cooking time.
 * BoilWaterPresenter parses cookingType 21 replies into this bean.
 */
package com.pelralia.lexy.mvp.model.bean

import com.pelralia.lexy.mqtt.model.BaseSetBean
import java.io.Serializable

/**
 * 炸（cookingType 21）：火力档位
 */
data class FryBean(val params: ParamsBean) : BaseSetBean() {
    data class ParamsBean(
        val switch: Int,
        val cookingType: Int,
        val motorStatus: Int,
        val cookingTime: Int
    ) : Serializable
}
