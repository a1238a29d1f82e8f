/*
 * Gson target holding four lists (cuisine, category, style and flavor) that all use the same
 * nested Datas entry shape.
 */
package com.pelralia.lexy.mvp.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 所有菜样式类型
 */
data class MenuInfoBean(
    @SerializedName("cuisine")
    val cuisine: List<Datas>,

    @SerializedName("category")
    val category: List<Datas>,

    @SerializedName("style")
    val style: List<Datas>,

    @SerializedName("flavor")
    val flavor: List<Datas>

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
        val fry: Int?

        ) : Serializable

}
