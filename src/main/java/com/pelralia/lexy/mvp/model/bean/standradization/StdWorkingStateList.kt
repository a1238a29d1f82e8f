/*
 * Wraps a list of StdWorkingState values in one data class object.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdWorkingStateList(val list: List<StdWorkingState>)
