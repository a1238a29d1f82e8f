/*
 * Adds to the collection model one call that loads a menu's detail as a raw ResponseBody, leaving
 * parsing to the caller.
 */
package com.pelralia.lexy.mvp.model.single

import app.rx.SchedulerTransformer

import io.reactivex.Observable

import okhttp3.ResponseBody

class SingleCookDetailModel : SingleCollectionModel() {

    //获取网络菜谱详情
    fun getDetail(id: String) : Observable<ResponseBody> {
        return myService.getChildMenuList(id).compose(SchedulerTransformer())
    }

}
