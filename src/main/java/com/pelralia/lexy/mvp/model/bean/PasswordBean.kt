/*
 * Carries a success flag, token, alias and nullable names; code is mutable and defaults to -1.
 */
package com.pelralia.lexy.mvp.model.bean

data class PasswordBean (
        val success :Boolean,
        var code : Int = -1,
        val token:String,
        val imageName:String?,
        val nickName:String?,
        val alias:String
)
