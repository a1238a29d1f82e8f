/*
 * Wraps StdCustomer entries in a single read-only list property.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdCustomerList(val list: List<StdCustomer>)
