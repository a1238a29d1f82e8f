package com.pelralia.lexy.mvp.model.bean

/**
 * 获取行为验证码图片传参
 */
class CaptchaGetOt(
    val captchaType: String
)
