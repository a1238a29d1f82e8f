/*
 * Fetches the quick-menu list for one device model through the inherited service.
 */
package com.pelralia.lexy.mvp.model

import com.pelralia.lexy.mvp.model.bean.ShortcutBean
import com.pelralia.lexy.mvp.model.bean.UserInfo

import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer

import java.util.HashMap

import io.reactivex.Observable

class ShortcutModel : ServiceProvider() {
    /**
     * 获取快捷指令列表
     */
    fun getShortcutList(type: String): Observable<ShortcutBean> {
        val params = HashMap<String, String>()
        // Device type comes from the shared UserInfo.device, while the caller's type argument is
        // sent as deviceModel.
        params["deviceType"] = UserInfo.device.deviceType
        params["deviceModel"] = type
        return myService
            .getQuickMenus(params)
            .compose(SchedulerTransformer())
    }
}
