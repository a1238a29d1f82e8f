/*
 * Wraps a single DataModel payload under the data field.
 */
package com.pelralia.lexy.mvp.model.bean

data class CaptchaCheckIt(
    val data: DataModel
)
