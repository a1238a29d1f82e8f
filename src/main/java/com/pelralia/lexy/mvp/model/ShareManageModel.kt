/*
 * Wraps the device-sharing service calls: listing shared and received devices and deleting a
 * share.
 */
package com.pelralia.lexy.mvp.model

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import app.rx.SchedulerTransformers
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.ShareManageBean
import io.reactivex.Observable

class ShareManageModel : ServiceProvider() {
    /**
     * Both list calls use SchedulerTransformers.createTransformer(), while the two delete calls
     * use SchedulerTransformer.
     */
    fun getShareList(): Observable<ShareManageBean> =
        myService.getSharedDevices().compose(SchedulerTransformers.createTransformer())

    fun getReceiveList(): Observable<ShareManageBean> =
        myService.getReceivedDevices().compose(SchedulerTransformers.createTransformer())

    /**
     * deleteSingle calls the V2 delete endpoint, whereas deletShare calls deleteSharedDevice.
     */
    fun deleteSingle(id: String): Observable<CodeBean> =
        myService.deleteSharedDeviceV2(id).compose(SchedulerTransformer())

    fun deletShare(id: String): Observable<CodeBean> =
        myService.deleteSharedDevice(id).compose(SchedulerTransformer())
}
