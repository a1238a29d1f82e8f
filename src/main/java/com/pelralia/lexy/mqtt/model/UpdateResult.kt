/*
 * Pairs cmd with params; result alone is var and can change later.
 */
package com.pelralia.lexy.mqtt.model

data class UpdateResult(
    val cmd: String,
    val params: Params,
    var result: Int
)
