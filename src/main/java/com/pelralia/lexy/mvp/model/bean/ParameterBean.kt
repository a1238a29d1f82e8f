package com.pelralia.lexy.mvp.model.bean

import java.io.Serializable

/**
 * The custom cook settings chosen on the custom screen: blade gear, blade direction (0 front,
 * 1 reverse), position in the temperature list and cooking time in seconds.
 */
data class ParameterBean(
    val gear: Int,
    val rotation: Int,
    val tempIndex: Int,
    val cookSeconds: Int
) : Serializable
