/*
 * Loads pressure cooker menu data for the confirm and detail screens through myService, inherited
 * via SingleCollectionModel, and passes each request through SchedulerTransformer.
 */
package com.pelralia.lexy.mvp.model

import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.PressureDetailBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuInfoBean
import com.pelralia.lexy.mvp.model.single.SingleCollectionModel
import io.reactivex.Observable

class PressureCookModel : SingleCollectionModel() {

    /**
     * 获取压力锅确认页面菜谱信息
     */
    fun getPressureMenuInfo(id: String) : Observable<PressureMenuInfoBean> {
        return myService.getPressureSecondDetail(id).compose(SchedulerTransformer())
    }

    /**
     * 获取压力锅详情
     */
    fun getCookDetail(id: String, menuId: String): Observable<PressureDetailBean> = myService.getPressureHc901Detail(id, menuId).compose(SchedulerTransformer())
}
