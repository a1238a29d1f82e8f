/*
 * Callers pass only the keys; cmd and sequence fill in by default.
 */
package com.pelralia.lexy.mqtt.model.standardization

/**
 * Outgoing "query" command: asks the device for the current values of the given property keys.
 * sequence defaults to a random 1..99, as the "set" commands use.
 */
data class StdQueryBean(
    val data: DataBean,
    val cmd: String = "query"
) {
    /**
     * Math.random lies in 0 until 1, so the value lies in 1 until 100 and toInt gives 1 to 99;
     * each instance draws its own.
     */
    data class DataBean(
        val sequence: Int = (Math.random() * 99 + 1).toInt(),
        val params: ParamsBean
    ) {
        data class ParamsBean(val keys: List<String>)
    }
}
