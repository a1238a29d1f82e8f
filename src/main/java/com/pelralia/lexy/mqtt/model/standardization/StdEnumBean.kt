package com.pelralia.lexy.mqtt.model.standardization

/**
 * An enum property value: its key and display value.
 */
data class StdEnumBean(val key: String, val value: String)
