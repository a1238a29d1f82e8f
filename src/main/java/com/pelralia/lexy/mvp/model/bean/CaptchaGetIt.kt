/*
 * Both fields of DataBean may be null, so repData must be checked before reading its images, token
 * or key.
 */
package com.pelralia.lexy.mvp.model.bean

/**
 * 获取行为验证码图片的返回：repCode 为 "0000" 时 repData 带底图、滑块图、token 与加密 key
 */
data class CaptchaGetIt(
    val data: DataBean
) {
    data class DataBean(val repCode: String?, val repData: RepDataBean?)

    data class RepDataBean(
        val originalImageBase64: String,
        val jigsawImageBase64: String,
        val token: String,
        val secretKey: String
    )
}
