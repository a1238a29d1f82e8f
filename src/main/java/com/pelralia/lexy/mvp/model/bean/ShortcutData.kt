/*
 * Immutable shortcut record; Serializable lets it travel through Java object streams.
 */
package com.pelralia.lexy.mvp.model.bean

import java.io.Serializable

data class ShortcutData(
        val time: Int,
        val pic: String,
        val title: String,
        val type: Int
) : Serializable
