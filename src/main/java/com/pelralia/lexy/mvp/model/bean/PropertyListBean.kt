/*
 * Holds one list of PropertyBean.DataBean entries under a data field.
 */
package com.pelralia.lexy.mvp.model.bean

data class PropertyListBean(

        val data: List<PropertyBean.DataBean>
)
