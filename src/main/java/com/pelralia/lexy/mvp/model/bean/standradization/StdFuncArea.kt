package com.pelralia.lexy.mvp.model.bean.standradization

/**
 * 功能区
 */
data class StdFuncArea(
        //激活图标
        val activeImage: String,
        //未激活图标
        val inactiveImage: String,
        //类型
        val type: Int,
        //名称
        var name: String,
        //描述
        val desc: String,
        //属性id
        val propertyId: Int,
        //图片id
        val secondImageId: String,
        //页面类型
        val pageType: Int,
        //二级页面的地址
        val linkUrl: String,
        //菜单id
        val menuId: Int,

        // 标记
        var mark: Int = 0,
        // 开启时显示名称
        var trueValue: String = "",
        // 关闭时显示名称
        var falseValue: String = "",
        // 开关标识
        var booleanIdentify: String = "",
        // 开关状态
        var booleanState: Boolean = false
)
