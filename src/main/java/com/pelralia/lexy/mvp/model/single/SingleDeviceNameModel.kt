/*
 * Sends a new name for a device id to the remote service and returns the CodeBean response stream.
 */
package com.pelralia.lexy.mvp.model.single

import com.pelralia.lexy.mvp.model.bean.CodeBean

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer

import io.reactivex.Observable

class SingleDeviceNameModel : ServiceProvider() {

    //修改设备名称
    fun setDeviceName(name : String, id : String) : Observable<CodeBean> {
        // Note the argument order: name comes first, id second, and both are forwarded in that
        // order to addDeviceV2.
        return myService.addDeviceV2(name, id).compose(SchedulerTransformer())
    }

}
