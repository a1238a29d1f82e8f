/*
 * Holds device details as plain data: one DataBean wrapping two lists of FunctionBean, each of
 * which may carry ImageListBean entries. Only FunctionBean and ImageListBean implement
 * Serializable, so the wrapper and DataBean cannot be serialized the same way.
 */
package com.pelralia.lexy.mvp.model.bean

import java.io.Serializable

data class DeviceInfoBean(
    val data: DataBean
) {
    data class DataBean(
            val id: String,
            val productId: Int,
            val templateTypeId: Int,
            val innerImageFilename: String,
            val outerImageFilename: String,
            val funcAreaAList: List<FunctionBean>,
            val funcAreaBList: List<FunctionBean>
    )

    /**
     * Most fields are var, so they can be changed in place after creation. The propertyName,
     * isOperate, value and isCheck fields can be left out when building one, because they have
     * defaults.
     */
    data class FunctionBean(
            var activeImage: String,
            var inactiveImage: String,
            var propertyName: String = "",
            var isOperate: Boolean = false,
            val type: Int,
            var name: String,
            val desc: String,
            var propertyId: Int?,
            var code: Int,
            val secondImageId: String?,
            val pageType: Int?,
            val menuId: String?,
            val linkUrl: String?,
            var value: String = "",//属性值
            var isCheck: Boolean = false, //是否选中
            var propertyType: Int,
            val imageList: List<ImageListBean>?

    ) : Serializable

    data class ImageListBean(
            val code: Int,
            val name: String,
            val activeImage: String,
            val inactiveImage: String
    ) : Serializable
}
