/*
 * A title and link pair; key and value are read-only aliases of title and url.
 */
package com.pelralia.lexy.mvp.model.bean

import java.io.Serializable

/**
 * 帮助信息：标题与链接；以列表形式存入 SharedPreferences，所以可序列化
 */
data class InfoData(val title: String, val url: String) : Serializable {
    val key: String get() = title
    val value: String get() = url
}
