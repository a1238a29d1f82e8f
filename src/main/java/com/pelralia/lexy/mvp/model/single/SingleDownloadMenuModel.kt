/*
 * Downloads a device's menu list from the remote service, using request parameters the caller
 * supplies as a map.
 */
package com.pelralia.lexy.mvp.model.single

import com.pelralia.lexy.mvp.model.bean.SingleMenuBean

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer

import io.reactivex.Observable

import java.util.HashMap

class SingleDownloadMenuModel : ServiceProvider() {

    //下载菜单
    fun getMenuList(map: HashMap<String, String>) : Observable<SingleMenuBean> {
        // The map is passed through unchanged, so the caller decides every parameter key and
        // value.
        return myService.getSingleMenuList(map).compose(SchedulerTransformer())
    }

}
