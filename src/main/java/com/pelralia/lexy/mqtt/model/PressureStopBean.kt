package com.pelralia.lexy.mqtt.model

data class PressureStopBean(val data: DataBean) : BaseSetBean() {

    // sequence defaults to a random number from 1 to 99
    data class DataBean(val params: ParamBean,
                        val sequence: Int = (Math.random() * 99 + 1).toInt())

    /**
     * The field name pot_start_stop becomes the JSON key.
     */
    data class ParamBean(val pot_start_stop: StopBean)

    /**
     * start_stop defaults to 0, so StopBean() sends start_stop 0.
     */
    data class StopBean(
        val start_stop: Int = 0
    )
}
