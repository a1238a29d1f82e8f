package com.pelralia.lexy.mqtt.model

import com.google.gson.annotations.SerializedName

/**
 * MQTT返回的温度解析对象
 */
data class CurrentTempBean(
    @SerializedName("cmd") val cmd: String,
    @SerializedName("data") val data: Data
)
