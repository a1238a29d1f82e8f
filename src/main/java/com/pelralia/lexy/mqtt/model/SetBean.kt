package com.pelralia.lexy.mqtt.model

import j.j.b.r

data class SetBean(
        val data: DataBean,
        val cmd: String = "set") {

    data class DataBean(
            val params: r,
            val sequence: Int = (Math.random() * 99 + 1).toInt() )
}
