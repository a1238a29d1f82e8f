/*
 * Wraps a list of StdOtherMenuCategoryBean entries under a single read-only data property.
 */
package com.pelralia.lexy.mvp.model.bean

import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenuCategoryBean

data class PressureMenuBean(val data: List<StdOtherMenuCategoryBean>)
