/*
 * Holds three strings (link, type, version) that Gson maps to the same-named JSON keys.
 */
package com.pelralia.lexy.mqtt.model

import com.google.gson.annotations.SerializedName

data class Params(
    @field:SerializedName("link")
    val link: String,
    @field:SerializedName("type")
    val type: String,
    @field:SerializedName("version")
    val version: String
)
