/*
 * Holds a login result: token, alias, success flag and a mutable code, plus nullable image name,
 * nickname, user name and password.
 */
package com.pelralia.lexy.mvp.model.bean

data class LoginBean(val token: String, val imageName: String?, val nickName: String?, val alias: String, val success: Boolean, var code: Int, val userName: String?, val password: String?)
