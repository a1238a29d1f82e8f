/*
 * Response holding an error message, a success flag and a nested token.
 */
package com.pelralia.lexy.mvp.model.bean

data class TokenBean(
        val error_msg: String,
        val success: Boolean,
        val data: DataBean
) {
    data class DataBean(
            val token: String
    )
}
