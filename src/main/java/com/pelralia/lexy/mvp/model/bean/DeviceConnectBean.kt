package com.pelralia.lexy.mvp.model.bean

import java.io.Serializable

/**
 * @param code 备用字段
 * @param standard 是否完成配网
 * @property mode 模式
 * @property brand 品牌
 * @property materials 材质
 * @property addType 添加流程类型
 **/
data class DeviceConnectBean(
    var sn: String,
    var mac: String,//MAC地址
    var type: String,
    var materialNumber: String,
    var province: String,//省
    var city: String,//市
    var district: String,//区
    var longtitude: String,//经度
    var latitude: String,//纬度
    var name: String,//名字
    var connectType: Int,//连接方式
    var deviceType: String,
    var productId: String,
    var networkWay: Int,//配网方式
    var bleName: String,
    var code: Int = 0,
    var standard: Boolean = false,
    var mode: String = "",
    var brand: Int = 0,
    var materials: List<String>? = null,
    var addType: Int = 0
) : Serializable
