/*
 * Message model listing recipe entries to start; cooking defaults to 1 and cmd to "recipe".
 */
package com.pelralia.lexy.mqtt.model

data class CookStartBean(

    val params: List<ParamsBean>,
    val cooking: Int = 1,
    val cmd: String = "recipe"
) {

    data class ParamsBean(
        var menuId: String,
        var url: String,
        var updateTimestamp: Long,
        val menuKey: String
    )
}
