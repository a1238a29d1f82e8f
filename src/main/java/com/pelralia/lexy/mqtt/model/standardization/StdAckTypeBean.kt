package com.pelralia.lexy.mqtt.model.standardization

import com.google.gson.JsonElement

/**
 * The "type" of a setAck reply. No caller reads its fields, so it is kept as the raw JSON value,
 * whatever shape the device sends.
 */
typealias StdAckTypeBean = JsonElement
