/*
 * Handles favourite recipes for a device. It has three list fetches (own, other appliance, cloud)
 * and three matching removals. Each passes its ids to myService and composes the result with
 * SchedulerTransformer. The class is open, so subclasses can reuse these calls.
 */
package com.pelralia.lexy.mvp.model.single

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuInfoBean
import io.reactivex.Observable

open class SingleMyCollectionModel:ServiceProvider() {

    // 菜谱列表
    fun getCollection(id: String): Observable<SingleMenuInfoBean> {
        return myService.getOneCollectList(id).compose(SchedulerTransformer())
    }

    //其他家电菜谱列表
    fun getOtherCollection(id: String): Observable<SingleMenuInfoBean> {
        return myService.getOtherCollectList(id).compose(SchedulerTransformer())
    }

    // 取消收藏菜谱
    fun cancelCollection(deviceId: String, menuId: String): Observable<CodeBean> {
        // The false third argument makes this call remove the favourite. The other cancel methods
        // use the same flag pattern.
        return  myService.changeSingleCollection(deviceId, menuId, false)
            .compose(SchedulerTransformer())
    }

    // 取消其他家电收藏
    fun cancelOtherCollection(deviceId: String, menuId: String): Observable<CodeBean> {
        return myService.changeOtherCollection(deviceId, menuId, false)
            .compose(SchedulerTransformer())
    }

    //获取收藏云菜谱列表
    fun getCloudList(id: String): Observable<SingleMenuInfoBean> {
        return myService.getOneCloudList(id).compose(SchedulerTransformer())
    }

    //取消收藏云菜谱
    fun cancelCloud(deviceId: String, menuId: String): Observable<CodeBean> {
        // The cloud removal also passes false as the flag, like the other two cancels.
        return myService.setOneCloud(deviceId, menuId, false).compose(SchedulerTransformer())
    }
}
