/*
 * Groups entries of title, content and isURL flag under one title; both classes are Serializable,
 * so the whole list can be serialized.
 */
package com.pelralia.lexy.mvp.model.bean

import java.io.Serializable
import java.util.ArrayList

data class InfoBean(
    val title: String,
    val infoDataBean: ArrayList<InfoDataBean>
) : Serializable {
    data class InfoDataBean(
        val title: String,
        val content: String,
        val isURL: Boolean
    ) : Serializable
}
