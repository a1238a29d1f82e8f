/*
 * Builds a set message whose params carry a switch value that defaults to 2.
 */
package com.pelralia.lexy.mqtt.model

data class PauseBean(val params: ParamsBean = ParamsBean()) : BaseSetBean() {


    data class ParamsBean(val switch: Int = 2)
}
