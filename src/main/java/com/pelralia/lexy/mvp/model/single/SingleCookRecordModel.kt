/*
 * Lists the cooking records for a device, looked up by its mac, and deletes single records by id
 * through the remote service. Nothing is cached locally.
 */
package com.pelralia.lexy.mvp.model.single

import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuInfoBean

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer

import io.reactivex.Observable

class SingleCookRecordModel : ServiceProvider() {

    //获取烹饪记录
    fun getHistory(mac: String) : Observable<SingleMenuInfoBean> {
        return myService.getSingleCookingList(mac).compose(SchedulerTransformer())
    }

    //删除烹饪记录
    fun deleteRecord(id: String) : Observable<CodeBean> {
        return myService.deleteSingleCooking(id).compose(SchedulerTransformer())
    }

}
