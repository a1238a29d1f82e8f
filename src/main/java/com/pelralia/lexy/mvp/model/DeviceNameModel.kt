package com.pelralia.lexy.mvp.model

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.CodeBean
import io.reactivex.Observable

/**
 * Function:设备命名 model
 */
class DeviceNameModel : ServiceProvider() {

    /**
     * 发送命名请求
     */
    fun setDeviceName(name: String, id: String): Observable<CodeBean> =
        myService.addDevice(name, id).compose(SchedulerTransformer<CodeBean>())

}
