/*
 * User info response; data is nullable, so check it before reading imageName or nickName.
 */
package com.pelralia.lexy.mvp.model.bean

data class UserInfoBean(
        val success: Boolean,
        val data: DataBean?,
        val code: Int
) {
    data class DataBean(
            val imageName: String,
            val nickName: String
    )
}
