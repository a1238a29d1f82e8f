/*
 * Models a reply carrying a code, two optional flags and nested check data.
 */
package com.pelralia.lexy.mvp.model.bean

/**
 * Both flags default to null and stay mutable after construction.
 */
data class DataModel(val repCode: String?, var success: Boolean? = null, var error: Boolean? = null, val repData: CheckModel?)
{
    data class CheckModel(
        val captchaType: String,
        val token: String,
        val captchaVerification: String,
        val clientUid: String,
        val result: Boolean,
        val opAdmin: Boolean
    )
}
