/*
 * params stays a raw JsonObject, so each property is read directly by its key.
 */
package com.pelralia.lexy.mqtt.model.standardization

import com.google.gson.JsonObject

/**
 * Status report pushed by the device: data.params holds the properties without a "value" wrapper.
 */
data class StdReportBean(val cmd: String, val data: DataBean) {
    data class DataBean(val params: JsonObject)
}
