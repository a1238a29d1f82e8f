/*
 * Wraps switch, cooking type and cooking time params in a BaseSetBean subclass.
 */
package com.pelralia.lexy.mqtt.model

import java.io.Serializable

data class KneadBean(
        val params: ParamsBean
):BaseSetBean(){

    /**
     * The params class itself implements Serializable.
     */
    data class ParamsBean(val switch: Int,val cookingType: Int,val cookingTime: Int):Serializable
}
