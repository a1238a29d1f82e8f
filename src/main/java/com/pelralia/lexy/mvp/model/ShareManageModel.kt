package com.pelralia.lexy.mvp.model

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import app.rx.SchedulerTransformers
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.ShareManageBean
import io.reactivex.Observable

class ShareManageModel : ServiceProvider() {
    fun getShareList(): Observable<ShareManageBean> =
        myService.shareList().compose(SchedulerTransformers.createTransformer())

    fun getReceiveList(): Observable<ShareManageBean> =
        myService.receiveList().compose(SchedulerTransformers.createTransformer())

    fun deleteSingle(id: String): Observable<CodeBean> =
        myService.deleteSingle(id).compose(SchedulerTransformer())

    fun deletShare(id: String): Observable<CodeBean> =
        myService.deleteShare(id).compose(SchedulerTransformer())
}
