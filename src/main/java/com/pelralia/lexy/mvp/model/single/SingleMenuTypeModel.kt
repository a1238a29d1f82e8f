/*
 * Wraps the request for a device's menu-type categories by id, composing it with
 * SchedulerTransformer before returning the Observable.
 */
package com.pelralia.lexy.mvp.model.single

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.SingleMenuTypeBean
import io.reactivex.Observable

class SingleMenuTypeModel : ServiceProvider() {

    // 设备类型菜单
    fun getMenuType(id: String): Observable<SingleMenuTypeBean> {
        return myService.getSingleMenuCategories(id).compose(SchedulerTransformer())
    }
}
