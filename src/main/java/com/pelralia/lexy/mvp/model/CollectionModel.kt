/*
 * Wraps three collection requests on myService for a device and menu pair: add, cancel, and query
 * the status. Each result passes through SchedulerTransformer before it is returned. The class is
 * open so that subclasses such as CookDetailModel inherit these calls next to their own requests.
 */
package com.pelralia.lexy.mvp.model

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.CollectionStateBean
import io.reactivex.Observable

open class CollectionModel : ServiceProvider() {
    /**
     * 收藏
     */
    fun collection(deviceId: String, menuId: String): Observable<CodeBean> {
        // Both ids go straight to the service, and compose leaves the emitted type as CodeBean.
        return myService.updateMenuDeviceCollection(deviceId, menuId).compose(SchedulerTransformer())
    }

    /**
     * 取消收藏
     */
    fun cancelCollection(deviceId: String, menuId: String): Observable<CodeBean> {
        return myService.cancelCollection(deviceId, menuId).compose(SchedulerTransformer())
    }

    /**
     * 获取收藏状态
     */
    fun getCollectionState(deviceId: String, menuId: String): Observable<CollectionStateBean> {
        return myService.getMenuDeviceCollectionStatus(deviceId, menuId).compose(SchedulerTransformer())
    }
}
