/*
 * Fetches help and web-page data for the product: a device help link, product web info, and online
 * help for a given product. Each call returns the service Observable; the first uses
 * SchedulerTransformer, the other two use SchedulerTransformers.createTransformer().
 */
package com.pelralia.lexy.mvp.model

import com.pelralia.lexy.mvp.model.bean.DeviceHelpBean
import com.pelralia.lexy.mvp.model.bean.WebInfoBean
import com.pelralia.lexy.mvp.model.bean.single.CourseBean

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import app.rx.SchedulerTransformers

import io.reactivex.Observable

class WebInfoModel : ServiceProvider() {

    /**
     * 获取产品使用帮助的链接
     */
    fun getDeviceUseHelp(): Observable<DeviceHelpBean> {
        return myService
            .getDeviceUseLink()
            .compose(SchedulerTransformer())
    }

    /**
     * 获取产品网页信息
     */
    fun getWebInfo(): Observable<WebInfoBean> {
        return myService.getWebUrl(1.toString())
            .compose(
                SchedulerTransformers.createTransformer()
            )
    }


    /**
     * 获取产品在线帮助信息
     */
    fun getProductHelpInfo(
        id: String, type: String,
        brand: String
    ): Observable<CourseBean> {
        // id, type and brand go to the service unchanged and in that order.
        return myService.getProductHelpInfo(id, type, brand)
            .compose(
                SchedulerTransformers.createTransformer()
            )
    }
}
