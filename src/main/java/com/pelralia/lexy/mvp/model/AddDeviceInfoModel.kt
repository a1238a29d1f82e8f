/*
 * Model that fetches connection info for one id through getNetworkCourseDetail and passes the
 * resulting Observable through SchedulerTransformer.
 */
package com.pelralia.lexy.mvp.model

import com.pelralia.lexy.mvp.model.bean.ConnectInfoBean
import io.reactivex.Observable
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer

class AddDeviceInfoModel : ServiceProvider() {


    fun getConnectInfo(id: String): Observable<ConnectInfoBean> {
        return myService.getNetworkCourseDetail(id).compose(SchedulerTransformer())

    }
}
