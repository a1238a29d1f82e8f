/*
 * Serial and share calls: checkDeivceMac posts a map built by the caller, checkSn sends a single
 * serial, and addStdShareDevice sends an ids string with a fixed "1" to encryptShareDevice.
 */
package com.pelralia.lexy.mvp.model

import com.pelralia.lexy.mvp.model.bean.CheckSnBean
import com.pelralia.lexy.mvp.model.bean.DataListBean
import io.reactivex.Observable
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer

class CheckSNModel : ServiceProvider() {
    fun checkDeivceMac(map: HashMap<String, String>): Observable<CheckSnBean> {
        return myService.checkDeviceSn(map).compose(SchedulerTransformer())
    }

    fun checkSn(sn: String): Observable<CheckSnBean> {
        return myService.checkSN(sn).compose(SchedulerTransformer())
    }

    fun addStdShareDevice(ids: String): Observable<DataListBean> {
        return myService.encryptShareDevice(ids, 1.toString()).compose(SchedulerTransformer())

    }
}
