package com.pelralia.lexy.mvp.model.bean

/**
 * Where the slider captcha's piece was dropped, in the captcha image's pixels; sent as JSON
 * (encrypted) in CaptchaCheckOt.pointJson.
 */
data class Point(val x: Double, val y: Double)
