package com.pelralia.lexy.mvp.model.bean

/**
 * 行为码校验传参
 */
class CaptchaCheckOt(
    val captchaType: String,
    val pointJson: String,
    val token: String
)
