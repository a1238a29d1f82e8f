/*
 * Fetches and removes collected menus through myService inherited from ServiceProvider.
 */
package com.pelralia.lexy.mvp.model

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.CollectionBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import io.reactivex.Observable

class MyCollectionModel : ServiceProvider() {

    fun getCollection(id: String): Observable<CollectionBean> {
        // Requests the collection for the given id with the flag set to true and the cookModel of
        // UserInfo.device, so results depend on the device stored in UserInfo.
        return myService.getMenuDevicesCollection(id, true, UserInfo.device.cookModel).compose(SchedulerTransformer())
    }

    fun cancelCollection(deviceId: String, menuId: String): Observable<CodeBean> {
        return myService.cancelCollection(deviceId, menuId).compose(SchedulerTransformer())
    }
}
