package com.pelralia.lexy.mvp.model.bean

/**
 * 说明:本地持久化 保存数据
 */
class DeviceDateBean(
    var id: String,  //设备在服务器上的ID
    var mac: String,//MAC地址
    var sn: String,
    var type: String,
    var name: String,//名称
    var isShare: Boolean,//是否分享设备
    var deviceType: String,//设备类型
    var mcuVersion: String,//设备版本信息
    var dtuVersion: String,//设备版本信息
    var deviceId: String,//设备ID
    var deviceImage: String,//设备图片
    var deviceTypeName: String,//设备类型名称
    var productId: String,
    var menuTagId: Int,
    var isGold: Boolean,
    var cookModel: Int,//配方类型
    var currentModel: Int,//当前工作状态
    var state: Int = 0//是否启动
)
