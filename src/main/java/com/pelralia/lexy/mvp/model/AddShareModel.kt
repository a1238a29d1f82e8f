/*
 * Model whose single call requests the selectable share-device list and passes it through
 * SchedulerTransformer.
 */
package com.pelralia.lexy.mvp.model

import com.pelralia.lexy.mvp.model.bean.AddShareBean
import io.reactivex.Observable
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer

class AddShareModel : ServiceProvider() {
    fun getShareList(): Observable<AddShareBean> {
        return myService.getSelectShareDevice().compose(SchedulerTransformer())
    }

}
