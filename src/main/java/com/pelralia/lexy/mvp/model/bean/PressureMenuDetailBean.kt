/*
 * Wraps one StdOtherMenu under a single read-only data property.
 */
package com.pelralia.lexy.mvp.model.bean

import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu

data class PressureMenuDetailBean(val data: StdOtherMenu)
