/*
 * Holds a code and a list of DataBean entries, each grouping TypeBean lists of ProductBean under a
 * tag, next to a separate mutable productList.
 */
package com.pelralia.lexy.mvp.model.bean

import java.util.ArrayList

data class AddDeviceBean(val code: Int, val data: List<DataBean>) {
    /**
     * Data-class equals and hashCode include the var fields check and productList, so changing
     * either one changes equality.
     */
    data class DataBean(var check: Boolean, val tagId: Int, val tagName: String, val types: ArrayList<TypeBean>, var productList: ArrayList<ProductBean>)
    data class TypeBean(
        val productTypeName: String,
        val products: List<ProductBean>
    )

    /**
     * showType defaults to 0, so it can be left out when building a ProductBean; materials is the
     * only nullable field.
     */
    data class ProductBean(val image: String,
                           val model: String,
                           val brand: Int,
                           val id: String,
                           val type: String,
                           var materials:List<String>?,
                           var productAlias: String,
                           var networkWay: Int,
                           var showType: Int = 0,
                           var productTypeName: String)
}
