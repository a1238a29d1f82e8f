/*
 * Immutable holder of a success flag, three boolean flags and a nullable userName.
 */
package com.pelralia.lexy.mvp.model.bean

data class AccountBean(
    val success: Boolean,
    val weChat: Boolean,
    val qq: Boolean,
    val blog: Boolean,
    val userName: String?
)
