/*
 * Serializable pair of list positions, both starting at zero.
 */
package com.pelralia.lexy.mvp.model.bean

import java.io.Serializable

data class MenuPositionBean(var menuPosition: Int = 0, var weightPosition: Int = 0) : Serializable
