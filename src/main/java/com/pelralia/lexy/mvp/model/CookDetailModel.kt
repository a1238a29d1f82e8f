/*
 * Fetches a menu's raw detail response for the current device and inherits the collection calls
 * from CollectionModel.
 */
package com.pelralia.lexy.mvp.model

import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.UserInfo
import io.reactivex.Observable
import okhttp3.ResponseBody

class CookDetailModel : CollectionModel() {

    fun getDetail(id: String, cached: Boolean = false): Observable<ResponseBody> {
        // The mac from UserInfo.device is read on each call, and cached defaults to false.
        return myService.getMenuDetail(
            id,
            cached,
            UserInfo.device.mac
        )
            .compose(SchedulerTransformer())
    }
}
