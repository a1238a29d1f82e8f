/*
 * Supplies the device list screen with an SN check call and a list of device types parsed from the
 * bundled asset deviceType.json. On subscribe the asset is read whole, parsed with Gson into
 * DeviceListBean, and only its deviceType list is emitted.
 */
package com.pelralia.lexy.mvp.model

import android.content.Context
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.CheckSnBean
import com.pelralia.lexy.mvp.model.bean.DeviceListBean
import com.google.gson.Gson
import io.reactivex.Observable
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 设备列表页model
 */
class DeviceListModel : ServiceProvider() {

    /**
     * 校验sn
     * @param sn 设备sn
     */
    fun checkSn(sn: String): Observable<CheckSnBean> = myService.checkSN(sn).compose(
        SchedulerTransformer<CheckSnBean>()
    )

    /**
     * 获取设备列表
     */
    fun getDeviceList(context: Context): Observable<List<DeviceListBean.DeviceType>> =
        Observable.create<String> { emmiter ->
            context.resources.assets.open("deviceType.json").use {
                // use closes the asset stream after readText. An I/O error thrown here reaches
                // subscribers as onError through Observable.create.
                emmiter.onNext(BufferedReader(InputStreamReader(it)).readText())
            }
        }.map {
            val str = it
            Gson().fromJson(str, DeviceListBean::class.java).deviceType
        }.compose(SchedulerTransformer())

}
