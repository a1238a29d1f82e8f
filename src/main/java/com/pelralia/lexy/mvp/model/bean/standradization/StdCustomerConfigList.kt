/*
 * Wraps StdCustomerConfig entries in a single read-only list property.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdCustomerConfigList(val list: List<StdCustomerConfig>)
