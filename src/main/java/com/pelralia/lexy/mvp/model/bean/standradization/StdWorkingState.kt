/*
 * Immutable pairing of an image string with an Int state value.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdWorkingState(
    val image: String,
    val state: Int
)
