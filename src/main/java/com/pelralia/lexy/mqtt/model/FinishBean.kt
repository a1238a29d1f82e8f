/*
 * Carries a cooking type and switch value as params of a BaseSetBean subclass.
 */
package com.pelralia.lexy.mqtt.model

data class FinishBean(val params:ParamsBean): BaseSetBean(){

    data class ParamsBean(
            val cookingType: Int,
            val switch: Int = 0x04
    )
}
