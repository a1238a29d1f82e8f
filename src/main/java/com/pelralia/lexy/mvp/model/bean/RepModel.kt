/*
 * Groups two Base64-encoded image strings with a point, a token, two flags and a key in one value.
 */
package com.pelralia.lexy.mvp.model.bean

data class RepModel(
    val originalImageBase64: String,
    val point: Point,
    val jigsawImageBase64: String,
    val token: String,
    val result: Boolean,
    val opAdmin: Boolean,
    val secretKey: String
)
