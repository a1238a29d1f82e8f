/*
 * Builds a query message whose cmd defaults to "queryPro", with params listing the property names
 * to ask for.
 */
package com.pelralia.lexy.mqtt.model

data class QueryTempBean(val cmd: String = "queryPro", val params: ParamsBean) {
    data class ParamsBean( val properties: List<String>)
}
