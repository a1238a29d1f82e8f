package com.pelralia.lexy.mvp.model.single

import app.rx.SchedulerTransformer

import io.reactivex.Observable

import m.j0

/**
 * Also inherits the collection and cloud calls from SingleCollectionModel.
 */
class SingleCookDetailModel : SingleCollectionModel() {

    //获取网络菜谱详情
    fun getDetail(id: String) : Observable<j0> {
        // The detail comes back as a raw j0 body rather than a mapped bean.
        return myService.getChildMenuList(id).compose(SchedulerTransformer())
    }

}
