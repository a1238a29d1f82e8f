/*
 * Model for adding devices: one call lists the devices that can be added, with source fixed to
 * "1", and the other loads one product's detail by id.
 */
package com.pelralia.lexy.mvp.model

import com.pelralia.lexy.mvp.model.bean.AddDeviceBean
import com.pelralia.lexy.mvp.model.bean.ProductDetailBean
import io.reactivex.Observable
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import app.rx.SchedulerTransformers

class AddDeviceListModel : ServiceProvider() {
    fun getDeviceList(): Observable<AddDeviceBean> {
        // Composes with SchedulerTransformers.createTransformer(), unlike getDeviceDetail, which
        // uses SchedulerTransformer().
        return myService.getAddDeviceList(source = 1.toString()).compose(SchedulerTransformers.createTransformer())
    }

    fun getDeviceDetail(id: String): Observable<ProductDetailBean> {
        return myService.getProductDetail(id).compose(SchedulerTransformer())
    }
}
