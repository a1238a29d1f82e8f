/*
 * Wraps a nullable payload pairing second-page menu data with property data.
 */
package com.pelralia.lexy.mvp.model.bean

data class DeviceNextMenuInfoBean(val data: DataBean?) {

    data class DataBean(val secondPage: NextMenuInfoBean.DataBean, val propertys: List<PropertyBean.DataBean>)

}
