/*
 * Version response: version, URL, optional note and a force flag.
 */
package com.pelralia.lexy.mvp.model.bean

data class UpdateBean(val success: Boolean, val data: DataBean) {
    data class DataBean(val version: String, val url: String, val note: String?, val force: Boolean)
}
