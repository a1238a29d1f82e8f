/*
 * Wraps two backend calls for a menu detail screen: the menu by key and its history of cooking
 * records. Device type, type name, MAC and cook model are read from UserInfo.device on each call,
 * so a device must already be set there, and both streams pass through SchedulerTransformer.
 */
package com.pelralia.lexy.mvp.model

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.RecordBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import io.reactivex.Observable
import okhttp3.ResponseBody

open class DeviceDetailModel : ServiceProvider() {

    /**
     * 获取详情
     */
    fun getDetail(id: String, isRefresh: Boolean = false): Observable<ResponseBody> =
        myService.getMenuByKey(
            id,
            UserInfo.device.deviceType,
            UserInfo.device.deviceTypeName,
            isRefresh,
            UserInfo.device.mac
        )
            .compose(SchedulerTransformer())

    /**
     * 获取对应菜单的历史烹饪效果
     * @param id 选择的id
     */
    fun getRecordList(id: String): Observable<RecordBean> =
        myService.getCookingRecords(id, true, UserInfo.device.cookModel)
            .compose(SchedulerTransformer())

}
