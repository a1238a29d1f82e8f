/*
 * Gson target for a single datas list whose entries match MenuInfoBean.Datas, minus fry and
 * Serializable.
 */
package com.pelralia.lexy.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 图片样式类型
 */
data class MenuInfoPicBean(

    @SerializedName("datas")
    val datas: List<Datas>


) {

    data class Datas(

        @SerializedName("classify")
        val classify: Int,

        @SerializedName("id")
        val id: String,

        @SerializedName("imageName")
        val imageName: String,

        @SerializedName("name")
        val name: String,

        @SerializedName("type")
        val type: Int,

        // 图标
        val icon: String,
        // 图标颜色
        val iconColor: String,

        )
}
