package com.pelralia.lexy.mvp.model.bean.standradization

/**
 * 功能区List
 */
data class StdFuncAreaList(val list: List<StdFuncArea>)
