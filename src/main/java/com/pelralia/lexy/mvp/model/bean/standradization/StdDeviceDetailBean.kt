package com.pelralia.lexy.mvp.model.bean.standradization

/**
 * 设备详情信息
 */
data class StdDeviceDetailBean(
    //产品Id
    val productId: Int,
    //模板Id
    val templateTypeId: Int,
    //内层图片
    val innerImageFilename: String,
    //外层图片
    val outerImageFilename: String,
    //功能区工作状态
    val workingState: List<StdWorkingState>,
    //横向 功能区
    val funcAreaAList: List<StdFuncArea>,
    //纵向 功能区
    val funcAreaBList: List<StdFuncArea>,
    //id
    val id: String
)
