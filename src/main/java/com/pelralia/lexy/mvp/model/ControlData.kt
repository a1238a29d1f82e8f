/*
 * A plain value that pairs a control type code with a position.
 */
package com.pelralia.lexy.mvp.model

data class ControlData(
    val controlType :Int,
    val position :Int
)
