/*
 * Sends a device serial number to the server together with the location held in
 * UserInfo.addDeviceInfo. Both methods build the same string map. They differ only in the serial
 * key ("deviceSN" versus "sn") and the service endpoint they call.
 */
package com.pelralia.lexy.mvp.model

import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import io.reactivex.Observable
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer

class AddDeviceModel :ServiceProvider(){


    fun addDevice(sn:String): Observable<CodeBean> {

        // The location fields are read when the method is called, not when the Observable is
        // subscribed, so UserInfo.addDeviceInfo must be filled in first.
        val map = hashMapOf<String, String>()
        map["deviceSN"] = sn
        map["province"] = UserInfo.addDeviceInfo.province
        map["city"] = UserInfo.addDeviceInfo.city
        map["district"] = UserInfo.addDeviceInfo.district
        map["latitude"] = UserInfo.addDeviceInfo.latitude
        map["longtitude"] = UserInfo.addDeviceInfo.longtitude
      return  myService.addDevice(map).compose(SchedulerTransformer())
    }

    fun addSingleDevice(sn:String): Observable<CodeBean> {

        val map = hashMapOf<String, String>()
        map["sn"] = sn
        map["province"] = UserInfo.addDeviceInfo.province
        map["city"] = UserInfo.addDeviceInfo.city
        map["district"] = UserInfo.addDeviceInfo.district
        map["latitude"] = UserInfo.addDeviceInfo.latitude
        map["longtitude"] = UserInfo.addDeviceInfo.longtitude
        return  myService.addSingleDevice(map).compose(SchedulerTransformer())
    }

}
