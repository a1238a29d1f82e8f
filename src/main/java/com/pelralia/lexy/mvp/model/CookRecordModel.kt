/*
 * Extends DeviceDetailModel with one request that deletes a cooking record by id and returns a
 * CodeBean.
 */
package com.pelralia.lexy.mvp.model

import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.Observable

class CookRecordModel : DeviceDetailModel() {

    fun deleteRecord(id: String): Observable<CodeBean> {
        return myService.deleteCookingRecord(id).compose(SchedulerTransformer())
    }

}
