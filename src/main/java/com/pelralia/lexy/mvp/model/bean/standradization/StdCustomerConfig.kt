/*
 * Carries the same eight fields as StdCustomer, but with name first in constructor order.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdCustomerConfig(val name: String, val type: Int, val image: String, val propertyId: Int, val secondImageId: String, val pageType: Int, val linkUrl: String, val menuId: String)
