/*
 * Holds a success flag with optional third-party account IDs and a user name.
 */
package com.pelralia.lexy.mvp.model.bean

data class ThirdAccountInfo(
        val success: Boolean,
        val weChatId: String?,
        val qqId: String?,
        val blogId: String?,
        val userName: String?
)
