/*
 * Pairs a command string with params that hold an MCU version string.
 */
package com.pelralia.lexy.mqtt.model

data class McuBean(val params: paramsBean,val cmd: String){
    data class paramsBean(val mcuVersion: String)
}
