/*
 * Holds two mutable string lists, keeping successful entries apart from failed ones.
 */
package com.pelralia.lexy.mqtt.model

data class DownloadResult(
    val successList: MutableList<String>,
    val errorList: MutableList<String>
)
