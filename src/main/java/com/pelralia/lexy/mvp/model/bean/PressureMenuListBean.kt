/*
 * Wraps a list of StdOtherMenu entries under a single data field.
 */
package com.pelralia.lexy.mvp.model.bean

import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu

data class PressureMenuListBean(
    val data: List<StdOtherMenu>
)
