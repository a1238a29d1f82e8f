package com.pelralia.lexy.mvp.model.bean.standradization

/**
 * 口味info
 */
data class StdFlavorV2(
    //分类
    val classify: Int,
    //类型
    val type: Int,
    //icon
    val icon: String,
    //icon填充色
    val iconColor: String,
    //名称
    val name: String,
    //图标名称
    val imageName: String,
    //颜色
    val color: Int,
    //创建时间
    val createTime: String,
    //更新时间
    val updateTime: String
)
