/*
 * Mutable, serializable name and value pair tagged with an integer type.
 */
package com.pelralia.lexy.mqtt.model

import java.io.Serializable

data class ParamBean(
        var name: String = "",
        var value: String = "",
        var type: Int
):Serializable
