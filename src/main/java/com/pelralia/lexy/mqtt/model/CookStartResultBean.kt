/*
 * Reply model that echoes each recipe's menuId and url with an integer result code.
 */
package com.pelralia.lexy.mqtt.model

data class CookStartResultBean(
    val params: List<ParamsBean>,
    val cmd: String = "recipe"
) {
    data class ParamsBean(
        val menuId: String,
        val url: String,
        val code: Int
    )
}
