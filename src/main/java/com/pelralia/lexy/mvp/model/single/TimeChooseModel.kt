/*
 * Fetches second-level template parameters for a menu id. A separate request handles the
 * pressure-bucket menu. Both compose with SchedulerTransformer and return differently typed beans.
 */
package com.pelralia.lexy.mvp.model.single

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.PressureMenuInfoBean
import io.reactivex.Observable

open class TimeChooseModel : ServiceProvider() {

    /**
     * 获取菜单参数
     */
    fun getMenuInfo(id: String): Observable<NextMenuInfoBean> {
        return myService.getSecondTemplateDetail(id).compose(SchedulerTransformer())
    }


    /**
     * 获取加压桶菜单参数
     */
    fun getPressureMenuInfo(id:String):Observable<PressureMenuInfoBean>{
        // Takes the same id argument as getMenuInfo but calls another endpoint and yields
        // PressureMenuInfoBean.
        return myService.getPressureSecondDetail(id).compose(SchedulerTransformer())
    }
}
