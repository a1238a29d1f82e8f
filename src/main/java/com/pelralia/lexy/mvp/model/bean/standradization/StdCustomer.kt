/*
 * Holds one customer entry with eight non-null fields; equality compares every field.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdCustomer(val type: Int, val image: String, val name: String, val propertyId: Int, val secondImageId: String, val pageType: Int, val linkUrl: String, val menuId: String)
