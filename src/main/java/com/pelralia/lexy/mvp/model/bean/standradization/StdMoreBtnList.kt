/*
 * Wraps an optional button list; null and empty lists stay distinct.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdMoreBtnList(
    val list: List<StdBtnProperty>?
)
