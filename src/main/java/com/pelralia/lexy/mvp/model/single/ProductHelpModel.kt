/*
 * Requests product help by id, type and brand from the shared service as an Observable of
 * CourseBean, with SchedulerTransformer applied to the stream.
 */
package com.pelralia.lexy.mvp.model.single

import com.pelralia.lexy.mvp.model.bean.single.CourseBean

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer

import io.reactivex.Observable

class ProductHelpModel : ServiceProvider() {

    //根据 id、type 和 brand 查询产品帮助信息
    fun getProductHelpInfo(id: String, type: String, brand: String): Observable<CourseBean> {
        return myService.getProductHelpInfo(id, type, brand)
            .compose(SchedulerTransformer())
    }
}
